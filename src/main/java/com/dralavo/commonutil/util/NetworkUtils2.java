package com.dralavo.commonutil.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public class NetworkUtils2 {

    public static class NetworkHelper {
        /** A missing context or active network counts as unavailable. */
        public static boolean isNetworkAvailable(Context context) {
            if (context == null) {
                return false;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isAvailable();
        }
    }
}
