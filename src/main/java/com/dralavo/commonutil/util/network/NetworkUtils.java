package com.dralavo.commonutil.util.network;

import android.content.Context;

import com.dralavo.commonutil.util.NetworkUtils2;

/**
 * Whether a network is available.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils2.isNetworkAvailable(context);
    }
}
