// Stand-in for the YY framework's common helpers (com.yy.mobile.util.CommonUtils).
package com.yy.mobile.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class CommonUtils {
    private CommonUtils() {
    }

    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /** Whether the product environment is its pre-release stage: the debug setting "env_product_pre" (off unless set). */
    public static boolean isEnvProductPre() {
        return com.yy.mobile.util.pref.CommonPref.instance().getBoolean("env_product_pre", false);
    }

    /** A new id for one request, so the server's logs of it can be found: 32 hex digits. */
    public static String getCommonTraceId() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    /** The server environment the requests go to: "pre" in the pre-release stage, else "product". */
    public static String getServerEnv() {
        return isEnvProductPre() ? "pre" : "product";
    }

    private static long lastClickTime;

    /**
     * Whether this click comes within interval milliseconds of the last one that was let through;
     * such a click is reported (true) and not remembered.
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
