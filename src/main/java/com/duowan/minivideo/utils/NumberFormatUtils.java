package com.duowan.minivideo.utils;

import java.util.Locale;

/**
 * Counts as the screens show them: up to 9999 in full, then in thousands (K) or millions (M) with
 * one decimal, e.g. 12345 as "12.3K".
 */
public final class NumberFormatUtils {
    private NumberFormatUtils() {
    }

    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(Math.max(0, count));
        }
        if (count < 1000000) {
            return String.format(Locale.US, "%.1fK", Math.floor(count / 100.0) / 10);
        }
        return String.format(Locale.US, "%.1fM", Math.floor(count / 100000.0) / 10);
    }

    public static String formatFollowCount(int count) {
        return formatCount(count);
    }
}
