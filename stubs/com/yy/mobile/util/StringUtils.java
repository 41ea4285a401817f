// Stand-in for the YY framework's string helpers (com.yy.mobile.util.StringUtils).
package com.yy.mobile.util;

public final class StringUtils {
    private StringUtils() {
    }

    /** The number in s, or 0 when s is null or not an integer. */
    public static int safeParseInt(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The number in s, or 0 when s is null or not a long. */
    public static long safeParseLong(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isEmptyString(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The number in s, or 0 when s is null or not a number. */
    public static float safeParseFloat(String s) {
        if (s == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
