package utils;

/**
 * A small object the samples create and call; it only adds up what it is given.
 */
public class Foo {
    private int count = 0;

    public void foo() {
        count++;
    }

    public void foo(int q) {
        count += q;
    }
}
