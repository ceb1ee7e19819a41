package com.zenbefen.android.factory.util;

/**
 * Lenient conversions of the strings that configuration and answers carry.
 */
public class ConvertUtils {

    /** The first of the values that is not empty, or "". */
    public static String outFirstNotEmpty(String... values) {
        for (String value : values) {
            // Empty strings are skipped, but whitespace-only strings count.
            if (value != null && value.length() > 0) {
                return value;
            }
        }
        return "";
    }

    /** The number in the string, or 0 where there is none. */
    public static int toInt(String value) {
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12. Null and "1.5" give 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The number in the string, or the default where there is none. */
    public static int toInt(String value, int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** The string, or "" for null. */
    public static String toString(String value) {
        return value == null ? "" : value;
    }

    /** True for "1" or "true". */
    public static boolean toBoolean(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim();
        // Case-insensitive for "true". Any other text, "yes" included, gives false.
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }
}
