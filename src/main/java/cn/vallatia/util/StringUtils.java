/*
 * Null-safe emptiness test: true for null or length 0, false for a whitespace-only string such as
 * " ".
 */
package cn.vallatia.util;

public class StringUtils {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
