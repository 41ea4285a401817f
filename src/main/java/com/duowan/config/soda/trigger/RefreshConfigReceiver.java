/*
 * On receiving a broadcast with action "action.com.duowan.config.refresh", posts a
 * ConfigRefreshTask on the default event bus, and every received intent is logged, including
 * ignored ones.
 */
package com.duowan.config.soda.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.duowan.basesdk.EventBus;
import com.duowan.config.soda.event.ConfigRefreshTask;
import com.yy.mobile.util.log.MLog;

/**
 * A broadcast receiver to refresh config.
 */

public class RefreshConfigReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MLog.info("SoDaConfig", "Receive intent: " + intent);
        // Calling equals on the constant means a null action is simply ignored.
        if ("action.com.duowan.config.refresh".equals(intent.getAction())) {
            EventBus.getDefault().post(new ConfigRefreshTask());
        }
    }
}
