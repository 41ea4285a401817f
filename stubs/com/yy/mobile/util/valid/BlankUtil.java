// Stand-in for the YY mobile framework's blank checks (com.yy.mobile.util.valid.BlankUtil).
package com.yy.mobile.util.valid;

import java.util.Collection;
import java.util.Map;

public final class BlankUtil {
    private BlankUtil() {
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isBlank(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isBlank(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isBlank(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isBlank(Object o) {
        return o == null || (o instanceof String && isBlank((String) o));
    }
}
