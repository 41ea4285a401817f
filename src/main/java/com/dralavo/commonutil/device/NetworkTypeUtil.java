package com.dralavo.commonutil.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralavo.commonutil.system.RuntimeContext;

/**
 * The kind of the active network.
 */
public class NetworkTypeUtil {

    /**
     * The mobile network's subtype (TelephonyManager.NETWORK_TYPE_*) on mobile data, the
     * ConnectivityManager type on other networks, -1 when nothing is connected.
     */
    public static int getCurrentNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getSubtype() : info.getType();
    }
}
