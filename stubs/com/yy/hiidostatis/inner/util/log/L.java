// Stand-in for the Hiido analytics SDK's logger (com.yy.hiidostatis.inner.util.log.L).
package com.yy.hiidostatis.inner.util.log;

import android.util.Log;

public final class L {
    private L() {
    }

    private static String text(String fmt, Object... args) {
        try {
            return args == null || args.length == 0 ? fmt : String.format(fmt, args);
        } catch (RuntimeException e) {
            return fmt;
        }
    }

    public static void warn(Object owner, String fmt, Object... args) {
        Log.w("Hiido", text(fmt, args));
    }

    public static void error(Object owner, String fmt, Object... args) {
        Log.e("Hiido", text(fmt, args));
    }
}
