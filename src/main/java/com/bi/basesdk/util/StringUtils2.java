package com.bi.basesdk.util;

/**
 * String checks of the creation modules.
 */
public final class StringUtils2 {
    private StringUtils2() {
    }

    /** True for null and "". */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** True for null, "" and text of white space only. */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    /** The integer in s, or def when s is null, empty or no integer. */
    public static int parseInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The integer in s, or 0. */
    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    /** The integer in s, or 0. */
    public static int safeParseInt(String s) {
        return parseInt(s, 0);
    }

    /** The integer in s, or 0. */
    public static int toInt(String s) {
        return parseInt(s, 0);
    }

    /** The number in s, or 0. */
    public static float parseFloat(String s) {
        if (s == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * The integers of a comma-separated list such as "12,15"; parts that are no integer are left
     * out. Null for null or empty text.
     */
    public static int[] toIntArray(String s) {
        if (isBlank(s)) {
            return null;
        }
        String[] parts = s.split(",");
        int[] values = new int[parts.length];
        int n = 0;
        for (String part : parts) {
            try {
                values[n] = Integer.parseInt(part.trim());
                n++;
            } catch (NumberFormatException ignored) {
            }
        }
        return java.util.Arrays.copyOf(values, n);
    }
}
