/*
 * Connectivity check that RequestException.transformException uses to decide whether a failure is
 * reported as no network.
 */
package com.dralavo.storage.downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * NetworkUtils
 *
 */
class NetworkUtils {

    /**
     * getActiveNetworkInfo returns null when no network is active, which isNetworkAvailable treats
     * as unavailable; context must not be null.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return conManager.getActiveNetworkInfo();
    }

    protected static boolean isNetworkAvailable(Context context) {
        NetworkInfo netWorkInfo = getNetworkInfo(context);
        return netWorkInfo != null && netWorkInfo.isAvailable(); //!= null 该设备的网络连接可用
    }
}
