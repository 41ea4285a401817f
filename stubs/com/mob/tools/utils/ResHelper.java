// Stand-in for the Mob SDK's helpers (com.mob.tools.utils.ResHelper).
package com.mob.tools.utils;

public final class ResHelper {
    private ResHelper() {
    }

    /** The object as the type the caller wants. */
    @SuppressWarnings("unchecked")
    public static <T> T forceCast(Object o) {
        return (T) o;
    }
}
