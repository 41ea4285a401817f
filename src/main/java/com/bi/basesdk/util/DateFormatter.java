package com.bi.basesdk.util;

import android.os.SystemClock;
import android.text.TextUtils;

import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.mobile.util.TelephonyUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats, the user's country (for the servers' region) and a guard against double clicks.
 */
public class DateFormatter {
    private static final long DOUBLE_CLICK_MS = 500;
    private static long lastClickTime;

    public static SimpleDateFormat getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    /**
     * The SIM's country code, upper case; the locale's country when there is no SIM.
     */
    public static String getCountry() {
        String country = TelephonyUtils.getSimCountry(RuntimeContext.getContext());
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry().toUpperCase(Locale.US);
        }
        return country;
    }

    public static String getCountryCode() {
        return getCountry();
    }

    /**
     * True when the previous call was less than 500 ms ago.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_MS;
        lastClickTime = now;
        return fast;
    }
}
