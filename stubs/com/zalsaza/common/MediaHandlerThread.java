// Stand-in for the media SDK's worker thread (com.zalsaza.common.MediaHandlerThread): a named thread that runs
// posted work in order.
package com.zalsaza.common;

import android.os.Handler;
import android.os.HandlerThread;

public class MediaHandlerThread {
    private final HandlerThread thread;
    private Handler handler;

    public MediaHandlerThread(String name) {
        thread = new HandlerThread(name);
    }

    public synchronized void startThread() {
        if (handler == null) {
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public synchronized boolean post(Runnable r) {
        return handler != null && handler.post(r);
    }
}
