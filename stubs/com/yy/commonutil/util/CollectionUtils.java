// Stand-in for the YY common-util SDK's collection helper (com.yy.commonutil.util.CollectionUtils).
package com.yy.commonutil.util;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean empty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
