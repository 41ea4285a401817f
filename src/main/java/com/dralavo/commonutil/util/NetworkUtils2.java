/*
 * Answers network questions from ConnectivityManager's active network info and treats a missing
 * service or no active network as offline. isNetworkAvailable and isConnected use the caller's
 * context, while getNetworkType uses RuntimeContext's. The nested NetworkHelper and NetworkState
 * only forward to the outer methods.
 */
package com.dralavo.commonutil.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralavo.commonutil.system.RuntimeContext;

/**
 * The state of the active network. Types are ConnectivityManager's (0 mobile, 1 wifi), -1 when
 * there is no connected network.
 */
public class NetworkUtils2 {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Available only means a connection is possible; isConnected is the stricter test, and
        // getNetworkType applies it as well.
        return info != null && info.isAvailable();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static int getNetworkType() {
        NetworkInfo info = activeNetwork(RuntimeContext.getContext());
        // Connected wifi gives 1, connected mobile gives 0, and an available but unconnected
        // network gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static class NetworkHelper {
        public static boolean isNetworkAvailable(Context context) {
            return NetworkUtils2.isNetworkAvailable(context);
        }
    }

    public static class NetworkState {
        public static int getNetworkType() {
            return NetworkUtils2.getNetworkType();
        }
    }
}
