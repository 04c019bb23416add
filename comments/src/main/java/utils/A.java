/*
 * Keeps two separate int running totals, both starting at zero, that callers can only add to.
 */
package utils;

public class A {
    private int x = 0;
    private int y = 0;

    public void addToY(int q) {
        y += q;
    }

    public void addToX(int q) {
        x += q;
    }
}
