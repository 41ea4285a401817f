// Stand-in for the YY common-util SDK's network helper (com.yy.commonutil.util.network.NetworkUtils):
// the connected network's type, -1 for none (as NetworkStatus tells it).
package com.yy.commonutil.util.network;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static int getNetworkType() {
        return NetworkStatus.getNetworkType();
    }
}
