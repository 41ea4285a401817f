// Stand-in for the YY framework's telephony helpers (com.yy.mobile.util.TelephonyUtils).
package com.yy.mobile.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class TelephonyUtils {
    private TelephonyUtils() {
    }

    /** Whether the phone runs Xiaomi's MIUI: its version property is set. */
    public static boolean isMIUI() {
        try {
            Object name = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class)
                    .invoke(null, "ro.miui.ui.version.name", "");
            return name != null && !name.toString().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /** The SIM's ISO country code, upper case, or "" when there is no SIM. */
    public static String getSimCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        return country == null ? "" : country.toUpperCase(java.util.Locale.US);
    }

    /** The device id, "" when it can't be read (no telephony or no permission). */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The subscriber id, "" when it can't be read. */
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
