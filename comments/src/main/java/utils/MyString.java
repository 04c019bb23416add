/*
 * Holds one String given at construction and returns that same reference when asked.
 */
package utils;

public class MyString {
    String _string;
    public MyString (String s) {
        _string = s;
    }
    public String getString () {
        return _string;
    }

}
