// Stand-in for the YY framework's network helpers (com.yy.mobile.util.NetworkUtils).
package com.yy.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private static Context appContext;

    private NetworkUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isNetworkStrictlyAvailable(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    /** The active network's type (ConnectivityManager.TYPE_*), -1 when there is none. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = active(context == null ? appContext : context);
        return info == null ? -1 : info.getType();
    }

    /** The active network's type name ("WIFI", "MOBILE", ...), "" when there is none. */
    public static String getNetworkName(Context context) {
        NetworkInfo info = active(context);
        return info == null || info.getTypeName() == null ? "" : info.getTypeName();
    }

    /** The network operator's MCC+MNC code, "" when unknown. */
    public static String getOperator(Context context) {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getNetworkOperator();
        return op == null ? "" : op;
    }

    /** The Wi-Fi MAC address, "" when it can't be read. */
    public static String getMac(Context context) {
        try {
            android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm == null ? null : wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
