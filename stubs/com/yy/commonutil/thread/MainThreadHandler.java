// Stand-in for the YY common-util SDK's main-thread handler (com.yy.commonutil.thread.MainThreadHandler).
package com.yy.commonutil.thread;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadHandler() {
    }

    public static Handler getHandler() {
        return HANDLER;
    }
}
