/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. The
 * no-argument form uses the app context. When there is no service or no active network, each check
 * returns false.
 */
package com.duowan.basesdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yy.mobile.config.BasicConfig;

/**
 * Connectivity checks; the last network event's values are kept in the statics.
 */
public final class NetworkUtil {
    public static volatile int state;
    public static volatile int lastNetWorkType;
    public static volatile int newNetWorkType;

    private NetworkUtil() {
    }

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = active(context);
        // Counts a network that is still connecting as available, unlike
        // isNetworkStrictlyAvailable.
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(BasicConfig.getInstance().getAppContext());
    }

    /** Connected through Wi-Fi. */
    public static boolean isWifi(Context context) {
        NetworkInfo info = active(context);
        // A Wi-Fi network that is only connecting, or any other connected type, gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Connected, not just connecting. */
    public static boolean isNetworkStrictlyAvailable(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }
}
