// Stand-in for the YY framework's telephony helpers (com.yy.mobile.util.TelephonyUtils).
package com.yy.mobile.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class TelephonyUtils {
    private TelephonyUtils() {
    }

    /** The SIM's ISO country code, upper case, or "" when there is no SIM. */
    public static String getSimCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        return country == null ? "" : country.toUpperCase(java.util.Locale.US);
    }
}
