package com.bi.basesdk.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network as NetWorkMonitor last posted it (state, previous and newest type of NetWorkEvent),
 * and the device's wifi state.
 */
public class NetworkUtils2 {
    public static int state;
    public static int preNetWorkType;
    public static int netWorkType;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True while the activity is neither finishing nor destroyed.
     */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether the app has a connected network. */
    public static boolean isNetworkAvailable() {
        Context context = com.yy.mobile.config.BasicConfig.getInstance().getAppContext();
        return context != null && isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return context != null && isNetworkAvailable(context);
    }
}
