// Stand-in for the YY framework's collection checks (com.yy.mobile.util.CollectionsHelper).
package com.yy.mobile.util;

import java.util.Collection;

public final class CollectionsHelper {
    private CollectionsHelper() {
    }

    public static boolean isNullOrEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNullOrEmpty(Object[] a) {
        return a == null || a.length == 0;
    }
}
