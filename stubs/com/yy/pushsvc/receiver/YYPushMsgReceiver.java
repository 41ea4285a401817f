// Stand-in for the YY push SDK's message receiver (com.yy.pushsvc.receiver.YYPushMsgReceiver): the SDK's
// push service broadcasts each event (token, bind result, pass-through message, notification arrived or
// clicked) to the app's receiver; this base reads the event from the broadcast and calls its callback.
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class YYPushMsgReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.yy.pushsvc.action.PUSH_EVENT";
    /** The broadcast that hands a notification's payload (extra "payload", a NotifyInfo) to the app. */
    public static final String ACTION_PAYLOAD = "com.yy.pushsvc.action.PAYLOAD";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_BODY = "body";
    public static final String EXTRA_CHANNEL = "channel";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_REGISTER = "register";
    public static final int EVENT_TOKEN = 1;
    public static final int EVENT_BIND = 2;
    public static final int EVENT_UNBIND = 3;
    public static final int EVENT_MESSAGE = 4;
    public static final int EVENT_ARRIVED = 5;
    public static final int EVENT_CLICKED = 6;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        String channel = intent.getStringExtra(EXTRA_CHANNEL);
        long msgId = intent.getLongExtra(EXTRA_MSG_ID, 0);
        byte[] body = intent.getByteArrayExtra(EXTRA_BODY);
        switch (intent.getIntExtra(EXTRA_EVENT, 0)) {
            case EVENT_TOKEN:
                onTokenReceived(channel, intent.getByteArrayExtra(EXTRA_TOKEN),
                        intent.getBooleanExtra(EXTRA_REGISTER, false), context);
                break;
            case EVENT_BIND:
                onAppBindRes(intent.getIntExtra(EXTRA_STATUS, 0), intent.getStringExtra(EXTRA_TOKEN), context);
                break;
            case EVENT_UNBIND:
                onAppUnbindRes(intent.getIntExtra(EXTRA_STATUS, 0), intent.getStringExtra(EXTRA_TOKEN), context);
                break;
            case EVENT_MESSAGE:
                onPushMessageReceived(msgId, body, channel, context);
                break;
            case EVENT_ARRIVED:
                onNotificationArrived(msgId, body, channel, context);
                break;
            case EVENT_CLICKED:
                onNotificationClicked(msgId, body, channel, context);
                break;
            default:
                break;
        }
    }

    public void onTokenReceived(String channel, byte[] token, boolean register, Context context) {
    }

    public void onAppBindRes(int status, String token, Context context) {
    }

    public void onAppUnbindRes(int status, String token, Context context) {
    }

    public void onPushMessageReceived(long msgId, byte[] msgBody, String channel, Context context) {
    }

    public void onNotificationArrived(long msgId, byte[] msgBody, String channel, Context context) {
    }

    public void onNotificationClicked(long msgId, byte[] msgBody, String channel, Context context) {
    }
}
