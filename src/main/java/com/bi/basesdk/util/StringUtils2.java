package com.bi.basesdk.util;

import android.text.TextUtils;

/**
 * String checks and lenient number parsing.
 */
public class StringUtils2 {

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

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

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int safeParseInt(String s) {
        return parseInt(s, 0);
    }

    public static int toInt(String s) {
        return parseInt(s, 0);
    }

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
     * "1,2,3" gives {1, 2, 3}; a part that is no number gives 0; an empty string gives {}.
     */
    public static int[] toIntArray(String s) {
        if (isBlank(s)) {
            return new int[0];
        }
        String[] parts = s.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = parseInt(parts[i], 0);
        }
        return values;
    }
}
