package com.duowan.baseapi.shenqu;

/**
 * Helpers for video entries.
 */
public final class ShenquUtil {
    private ShenquUtil() {
    }

    /** A height ratio written as "h:w", "h/w" or a number; 0 when absent or unreadable. */
    public static float parseRatio(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        String t = text.trim();
        try {
            int sep = Math.max(t.indexOf(':'), t.indexOf('/'));
            if (sep > 0) {
                float a = Float.parseFloat(t.substring(0, sep));
                float b = Float.parseFloat(t.substring(sep + 1));
                return b == 0 ? 0 : a / b;
            }
            return Float.parseFloat(t);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
