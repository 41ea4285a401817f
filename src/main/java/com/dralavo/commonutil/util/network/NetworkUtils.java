/*
 * Forwards availability checks to NetworkUtils2 and names the connected network from
 * ConnectivityManager's active network info, using RuntimeContext's context.
 */
package com.dralavo.commonutil.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.NetworkUtils2;

/**
 * Whether a network is available, and which.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils2.isNetworkAvailable(context);
    }

    /**
     * The connected network's type name (WIFI, MOBILE ...), or "none".
     */
    public static String getNetworkTypeName() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service, no active network, or a network that is available but not connected
        // all give "none", the same cases where NetworkUtils2 returns -1.
        return info != null && info.isConnected() ? info.getTypeName() : "none";
    }
}
