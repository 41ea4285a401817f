package com.bi.basesdk.util;

import android.os.SystemClock;

/** Guards buttons against double taps. */
public class ClickUtil {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    /** True when the previous click was less than half a second ago; each call counts as a click. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }
}
