package com.duowan.basesdk.netmonitor;

/**
 * A connectivity change: state 0 connected, 1 connecting, 2 or -1 disconnected; the network types
 * before and after; order counts the events posted.
 */
public class NetWorkEvent {
    public int state;
    public int lastNetWorkType;
    public int newNetWorkType;
    public int order;

    public boolean isAvailable() {
        return state == 0;
    }

    /** Connected over the mobile network (ConnectivityManager.TYPE_MOBILE). */
    public boolean isMobile() {
        return newNetWorkType == android.net.ConnectivityManager.TYPE_MOBILE;
    }

    @Override
    public String toString() {
        return "NetWorkEvent{state=" + state + ", last=" + lastNetWorkType + ", new=" + newNetWorkType + ", order=" + order + "}";
    }
}
