/*
 * Keeps the text after the last dot, so a.b.foo gives foo; with no dot, the whole string is
 * returned.
 */
package utils;

public class NameUtils {

    public static String getShortname(String packageName) {
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
}
