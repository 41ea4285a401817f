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
}
