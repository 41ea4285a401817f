/*
 * Turns connectivity broadcasts into NetWorkEvent messages sent on SlyBus, and also copies each
 * event's fields into NetworkUtils2's static fields. A change to an active network is reported at
 * once. Losing the active network is reported only after 2000 ms, and a broadcast with an active
 * network within that time cancels the report. doInit must run before broadcasts arrive, since it
 * creates the main-looper handler and the delayed runnable; unInit drops any pending report.
 */
package com.bi.basesdk.netmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bi.basesdk.util.NetworkUtils2;
import com.yy.mobile.util.log.MLog;

import tv.athena.core.sly.SlyBus;

public class NetWorkMonitor extends BroadcastReceiver {

    private final static String TAG = "NetWorkMonitor";
    private ConnectivityManager connectivityManager;
    private Runnable pendingEventRunnable;
    private Handler handler;
    /**
     * Type seen in the previous broadcast, or -1 once the active network is gone; it becomes the
     * next event's preNetWorkType.
     */
    private int lastNetWorkType = -1;
    /**
     * Not overwritten while lastNetWorkType is already -1, so repeated no-network broadcasts keep
     * naming the network lost first.
     */
    private int lostNetWorkType = -1;
    /**
     * Raised only when an event is actually posted, so cancelled loss reports take no number.
     */
    private int eventOrder = 0;

    public NetWorkMonitor(Context context){
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void doInit() {
        handler= new Handler(Looper.getMainLooper());
        // The runnable reports the type of the network that was lost.
        pendingEventRunnable = () -> postNetWorkEvent(NetWorkEvent.STATE_ERROR, lostNetWorkType, NetWorkEvent.INVALID_NETWORKTYPE);
    }

    public void unInit() {
        handler.removeCallbacks(pendingEventRunnable);
        handler = null;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (connectivityManager == null) {
                MLog.error(TAG, "connectivityManager null");
                return;
            }
            //注意这个地方：勿用：getNetworkInfo(ConnectivityManager.TYPE_MOBILE);此方法已经被google舍弃了；
            // 此处使用getActiveNetworkInfo和getType结合可以判断当前网络状态下的网络类型；
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Example: Wi-Fi (1) followed by no network sets lostNetWorkType to 1; after 2000 ms
            // an event with state -1, preNetWorkType 1 and netWorkType -1 is posted, and isToError
            // reports it as true.
            if (activeNetworkInfo == null) {
                MLog.info(TAG, "onReceive network state changed activeNetworkInfo == null");
                if (lastNetWorkType != NetWorkEvent.INVALID_NETWORKTYPE) {
                    lostNetWorkType = lastNetWorkType;
                }
                handleDisConnectEvent();
                lastNetWorkType = NetWorkEvent.INVALID_NETWORKTYPE;
                return;
            }

            int newestNetWorkType = getNetWorkType(activeNetworkInfo);
            int state = getNetWorkState(activeNetworkInfo);
            MLog.info(TAG, "onReceive network state changed activeNetworkInfo state:" + state);

            // Passes the old type before the field is updated; after a loss the old type is -1, so
            // reconnecting to Wi-Fi yields preNetWorkType -1 and isToWifi true.
            handleOtherNetWorkEvent(state, lastNetWorkType, newestNetWorkType);

            lastNetWorkType = newestNetWorkType;

        }
    }

    private int getNetWorkType(NetworkInfo activeNetworkInfo) {
        return activeNetworkInfo.getType();
    }

    // 0: connected, 1: connecting, 2: disconnected
    private int getNetWorkState(NetworkInfo activeNetworkInfo) {
        //当前网络不可用
        if (activeNetworkInfo.isAvailable() == false) {
            MLog.info(TAG, "activeNetworkInfo is not available");
            return 2;
        } else if (activeNetworkInfo.isConnected()) {   //当前网络可用；
            MLog.info(TAG, "activeNetworkInfo isConnected");
            return 0;
        } else if (activeNetworkInfo.isConnectedOrConnecting()) {
            MLog.info(TAG, "activeNetworkInfo isConnecting");
            return 1;
        } else {
            MLog.info(TAG, "activeNetworkInfo disConnected");
            return 2;
        }
    }

    /**
     * Removing first keeps at most one delayed report queued, so each loss restarts the 2000 ms
     * wait.
     */
    private void handleDisConnectEvent() {
        handler.removeCallbacks(pendingEventRunnable);
        handler.postDelayed(pendingEventRunnable,2000);
    }

    private void handleOtherNetWorkEvent(int state, int lastNetWorkType, int newestNetWorkType) {
        handler.removeCallbacks(pendingEventRunnable);
        postNetWorkEvent(state, lastNetWorkType, newestNetWorkType);
    }

    private void postNetWorkEvent(int state, int lastNetWorkType, int newestNetWorkType){
        NetWorkEvent event = new NetWorkEvent();
        event.state = state;
        event.preNetWorkType = lastNetWorkType;
        event.netWorkType = newestNetWorkType;
        event.order = eventOrder;

        NetworkUtils2.state = state;
        NetworkUtils2.preNetWorkType = lastNetWorkType;
        NetworkUtils2.netWorkType = newestNetWorkType;

        MLog.info(TAG, "postNetWorkEvent event:" + event);
        SlyBus.INSTANCE.sendMessage(event);
        eventOrder++;
    }
}
