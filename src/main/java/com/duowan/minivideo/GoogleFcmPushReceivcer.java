/*
 * Broadcast receiver that logs every intent it gets, including its extras. For the Google cloud
 * messaging RECEIVE action it also sets the app state manager's status to 1; other actions are
 * only logged.
 */
package com.duowan.minivideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.duowan.baseui.basecomponent.AppStateManager;
import com.yy.mobile.util.log.MLog;

public class GoogleFcmPushReceivcer extends BroadcastReceiver {

    private final static String TAG = GoogleFcmPushReceivcer.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        MLog.info(TAG, " onReceive , intent extra is " + intent.getExtras() + " intent is = " + intent);
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            AppStateManager.getInstance().setStatus(1);
        }

    }
}
