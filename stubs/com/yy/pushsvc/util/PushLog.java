// Stand-in for the YY push SDK's log (com.yy.pushsvc.util.PushLog): lines go to the device log.
package com.yy.pushsvc.util;

import android.util.Log;

public final class PushLog {
    private static final PushLog INSTANCE = new PushLog();

    public static PushLog inst() {
        return INSTANCE;
    }

    public void log(String msg) {
        Log.i("YYPush", msg);
    }
}
