/*
 * Bus message describing one network change: the previous and current network type, a state code
 * and a sequence number. Its helpers classify the transition from those fields alone.
 */
package com.bi.basesdk.netmonitor;

import tv.athena.core.sly.SlyMessage;

public class NetWorkEvent implements SlyMessage {

    /**
     * INVALID_NETWORKTYPE and STATE_ERROR share the value -1 but apply to different fields,
     * netWorkType and state.
     */
    public static final int INVALID_NETWORKTYPE = -1;
    public static final int WIFI = 1;
    public static final int MOBILE = 0;
    public static final int STATE_ERROR = -1;

    public int preNetWorkType;
    public int netWorkType;
    public int state;
    public int order;


    /**
     * True only on a change into mobile: previous 1 and current 0 gives true, while previous 0 and
     * current 0 gives false.
     */
    public boolean isToMobile() {
        return preNetWorkType != MOBILE && netWorkType == MOBILE;
    }

    public boolean isToWifi() {
        return preNetWorkType != WIFI && netWorkType == WIFI;
    }

    /**
     * Ignores preNetWorkType; state 0 with a Wi-Fi or mobile type counts as connected.
     */
    public boolean isToConnected() {
        return state == 0 && (netWorkType == WIFI || netWorkType == MOBILE);
    }

    public boolean isToError() {
        return state == STATE_ERROR && netWorkType == INVALID_NETWORKTYPE;
    }

    // state 2: disconnected
    public boolean isToDisConnect() {
        return state == 2 && netWorkType == INVALID_NETWORKTYPE;
    }

    public boolean isWifi() {
        return netWorkType == WIFI;
    }

    @Override
    public String toString() {
        return "NetWorkEvent{" +
                "preNetWorkType=" + preNetWorkType +
                ", netWorkType=" + netWorkType +
                ", state=" + state +
                ", order=" + order +
                ", isToMobile=" + isToMobile() +
                ", isToWifi=" + isToWifi() +
                ", isToError=" + isToError() +
                ", isToDisConnect="+isToDisConnect()+
                '}';
    }
}
