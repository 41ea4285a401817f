package com.duowan.push;

import com.yy.mobile.util.log.MLog;

/**
 * The app's handling of pass-through (silent) push messages: they show nothing; each is logged with
 * its push id and channel.
 */
public enum PushEventHandler {
    INSTANCE;

    public void onPassThroughMessage(String pushId, String channel) {
        MLog.info("PushEventHandler", "pass-through message pushId=%s channel=%s", pushId, channel);
    }
}
