package com.zenbefen.android.factory.util;

/**
 * Lenient conversions of the strings that configuration and answers carry.
 */
public class ConvertUtils {

    /** The number in the string, or 0 where there is none. */
    public static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
