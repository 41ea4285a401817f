/*
 * Turns connectivity-change broadcasts into NetWorkEvent posts on the EventBus and copies the
 * latest values into NetworkUtil's static fields. A broadcast with an active network posts at
 * once, with state 0 for connected, 1 for connecting or 2 for unavailable. A broadcast with no
 * active network only schedules a disconnect event 2 seconds later, and the next broadcast cancels
 * or restarts it. doInit must run before broadcasts arrive, because both paths use the handler it
 * creates.
 */
package com.duowan.basesdk.netmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.util.NetworkUtil;
import com.yy.mobile.util.log.MLog;

public class NetWorkMonitor extends BroadcastReceiver {

    private ConnectivityManager connectivityManager;
    /**
     * -1 means there was no active network at the last broadcast.
     */
    private int lastNetWorkType = -1;
    /**
     * Type of the network last seen before it was lost; the delayed disconnect event reads it.
     */
    private int lostNetWorkType = -1;
    /**
     * Counts posted events from 0; a cancelled delayed disconnect does not increment it.
     */
    private int eventOrder = 0;

    private Handler mHandler;
    private Runnable delayedDisconnectEvent;


    public NetWorkMonitor(Context application) {
        connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void doInit() {
        mHandler = new Handler(Looper.getMainLooper());
        // The lambda reads lostNetWorkType when it runs, not when it is created, and posts state
        // -1 with new type -1.
        delayedDisconnectEvent = () -> postNetWorkEvent(-1, lostNetWorkType, -1);
    }

    public void unInit() {
        // Removing the callback first stops a pending disconnect from firing after unInit.
        mHandler.removeCallbacks(delayedDisconnectEvent);
        mHandler = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (connectivityManager == null) {
                MLog.error(TAG, "connectivityManager null");
                return;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                MLog.info(TAG, "onReceive network state changed activeNetworkInfo == null");
                // Consecutive null broadcasts keep the first lost type, because lastNetWorkType is
                // already -1 after the first one.
                if (lastNetWorkType != -1) {
                    lostNetWorkType = lastNetWorkType;
                }
                handleDisConnectEvent();
                // Example: on type 1, a null broadcast sets lost=1 and last=-1. If a type 0
                // network arrives within 2 s, (0, -1, 0) is posted and the pending event is
                // dropped; otherwise (-1, 1, -1) fires.
                lastNetWorkType = -1;
                return;
            }
            int newWorkType = getNetWorkType(activeNetworkInfo);
            int state = getNetWorkState(activeNetworkInfo);
            MLog.info(TAG, "onReceive network state changed activeNetworkInfo state:" + state);
            handleOtherNetWorkEvent(state, lastNetWorkType, newWorkType);
            lastNetWorkType = newWorkType;
        }

    }

    private int getNetWorkType(NetworkInfo activeNetworkInfo) {
        return activeNetworkInfo.getType();
    }

    private int getNetWorkState(NetworkInfo activeNetworkInfo) {
        int state;
        if (!activeNetworkInfo.isAvailable()) {
            MLog.info(TAG, "activeNetworkInfo is not available");
            state = 2;
        } else if (activeNetworkInfo.isConnected()) {
            MLog.info(TAG, "activeNetworkInfo isConnected");
            state = 0;
        } else if (activeNetworkInfo.isConnectedOrConnecting()) {
            MLog.info(TAG, "activeNetworkInfo isConnecting");
            state = 1;
        } else {
            MLog.info(TAG, "activeNetworkInfo disConnected");
            state = 2;
        }
        return state;
    }

    private void handleDisConnectEvent() {
        // Removing the callback before re-posting restarts the 2 s window instead of queueing two
        // events.
        mHandler.removeCallbacks(delayedDisconnectEvent);
        //延迟发出断开事件，期间收到新的网络广播会取消它
        mHandler.postDelayed(delayedDisconnectEvent, 2000L);
    }

    private void handleOtherNetWorkEvent(int state, int lastNetWorkType, int newNetWorkType) {
        // Any broadcast with an active network cancels a pending disconnect before posting.
        mHandler.removeCallbacks(delayedDisconnectEvent);
        postNetWorkEvent(state, lastNetWorkType, newNetWorkType);
    }

    private final static String TAG = "NetWorkMonitor";

    private void postNetWorkEvent(final int state, final int lastNetWorkType, final int newNetWorkType) {
        NetWorkEvent event = new NetWorkEvent();
        event.state = state;
        event.lastNetWorkType = lastNetWorkType;
        event.newNetWorkType = newNetWorkType;
        event.order = eventOrder;

        // NetworkUtil statics are set before the post, so a subscriber that reads them for this
        // event sees matching values.
        NetworkUtil.state = state;
        NetworkUtil.lastNetWorkType = lastNetWorkType;
        NetworkUtil.newNetWorkType = newNetWorkType;
        MLog.info(TAG, "postNetWorkEvent event:" + event);
        EventBus.instance().post(event);
        eventOrder++;
    }
}
