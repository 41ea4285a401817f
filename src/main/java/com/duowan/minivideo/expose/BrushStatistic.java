package com.duowan.minivideo.expose;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The publish flow's task queue: one worker thread that runs the submitted export and upload
 * tasks in turn.
 */
public class BrushStatistic<T extends Runnable> extends HandlerThread {
    private Handler handler;

    public BrushStatistic() {
        super("expose-tasks");
    }

    @Override
    protected void onLooperPrepared() {
        handler = new Handler(getLooper());
    }

    public synchronized void submit(T task) {
        if (handler == null) {
            handler = new Handler(getLooper());
        }
        handler.post(task);
    }
}
