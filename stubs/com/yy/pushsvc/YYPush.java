// Stand-in for the YY push SDK's client (com.yy.pushsvc.YYPush): the push gateway is not rebuilt;
// this keeps whether the service was set up and started.
package com.yy.pushsvc;

import android.content.Context;

public class YYPush {
    private static final YYPush INSTANCE = new YYPush();
    private boolean initialized;
    private boolean started;

    public static YYPush getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        initialized = true;
    }

    public void startPush(Context context) {
        started = initialized;
    }

    public boolean isStarted() {
        return started;
    }
}
