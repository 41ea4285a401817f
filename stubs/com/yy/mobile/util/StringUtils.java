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

    public static Boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** text with each match of key (ignoring case) in the highlight colour; text as it is when key is empty. */
    public static CharSequence getHighlightText(String text, String key) {
        if (text == null || key == null || key.isEmpty()) {
            return text;
        }
        android.text.SpannableString span = new android.text.SpannableString(text);
        String lower = text.toLowerCase(java.util.Locale.ROOT);
        String k = key.toLowerCase(java.util.Locale.ROOT);
        for (int i = lower.indexOf(k); i >= 0; i = lower.indexOf(k, i + k.length())) {
            span.setSpan(new android.text.style.ForegroundColorSpan(0xFFFF5A36), i, i + k.length(),
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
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
