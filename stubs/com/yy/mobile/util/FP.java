// Stand-in for the YY mobile framework's small functional helpers (com.yy.mobile.util.FP).
package com.yy.mobile.util;

import java.util.Collection;
import java.util.Map;

public final class FP {
    private FP() {
    }

    /** A byte count for people: "512B", "1.5K", "5M", "2.1G". */
    public static String formatSize(int bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"K", "M", "G"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        String text = String.format(java.util.Locale.US, "%.1f", value);
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + units[unit];
    }

    public static boolean empty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean empty(android.util.SparseArray<?> a) {
        return a == null || a.size() == 0;
    }

    public static boolean empty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean empty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static <T> boolean empty(T[] a) {
        return a == null || a.length == 0;
    }

    public static boolean empty(int[] a) {
        return a == null || a.length == 0;
    }

    public static boolean empty(long[] a) {
        return a == null || a.length == 0;
    }

    public static boolean empty(byte[] a) {
        return a == null || a.length == 0;
    }

    public static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }
}
