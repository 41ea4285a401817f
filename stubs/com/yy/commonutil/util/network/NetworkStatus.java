// Stand-in for the YY common-util SDK's network state (com.yy.commonutil.util.network.NetworkStatus):
// whether a network is connected, and its type (ConnectivityManager's TYPE_*), -1 for none.
package com.yy.commonutil.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yy.commonutil.system.RuntimeContext;

public final class NetworkStatus {
    private NetworkStatus() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != -1;
    }

    public static int getNetworkType() {
        return getNetworkType(RuntimeContext.getApplicationContext());
    }

    private static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
