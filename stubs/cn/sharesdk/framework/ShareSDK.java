// Stand-in for ShareSDK's settings (cn.sharesdk.framework.ShareSDK): the network timeouts.
package cn.sharesdk.framework;

public final class ShareSDK {
    private static int readTimeout;
    private static int connTimeout;

    private ShareSDK() {
    }

    public static void setReadTimeout(int ms) {
        readTimeout = ms;
    }

    public static void setConnTimeout(int ms) {
        connTimeout = ms;
    }
}
