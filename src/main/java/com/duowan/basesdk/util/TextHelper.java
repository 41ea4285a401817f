package com.duowan.basesdk.util;

/**
 * Small text checks: emptiness, equality of possibly null texts, a number read leniently.
 */
public final class TextHelper {
    private TextHelper() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Empty, or only blanks. */
    public static boolean isEmptyString(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The number the text holds, 0 when it holds none. */
    public static float safeParseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    /** The number the text holds, 0 when it holds none. */
    public static int safeParseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
