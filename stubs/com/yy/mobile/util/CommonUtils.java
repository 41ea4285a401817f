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

    /** The "Dw-Ua" header: platform, system version and device model. */
    public static String getDwUa() {
        return "android&" + android.os.Build.VERSION.RELEASE + "&" + android.os.Build.MODEL;
    }

    /** The "Dw-State" header: whether the device is on a network now (1) or not (0). */
    public static String getDwState() {
        android.content.Context c = com.yy.mobile.config.BasicConfig.getInstance().getAppContext();
        return c != null && NetworkUtils.getNetworkType(c) >= 0 ? "1" : "0";
    }

    public static String getDwPkgName() {
        android.content.Context c = com.yy.mobile.config.BasicConfig.getInstance().getAppContext();
        return c == null ? "" : c.getPackageName();
    }

    /** The "Dw-Hd" header: the device id kept in the preferences, empty until there is one. */
    public static String getDwHd() {
        String hd = com.yy.mobile.util.pref.CommonPref.instance().getString("HIIDO_HDID_PREF_KEY");
        return hd == null ? "" : hd;
    }

    private static final String SESSION_ID = java.util.UUID.randomUUID().toString().replace("-", "");

    /** One id for this run of the process. */
    public static String getSessionId() {
        return SESSION_ID;
    }
}
