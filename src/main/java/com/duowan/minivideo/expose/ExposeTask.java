package com.duowan.minivideo.expose;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bi.minivideo.opt.LocalVideo;

/**
 * One step of publishing a video (export or upload), run on the task queue. Its events reach the
 * callback on the thread that made the task; the step's own hooks run first.
 */
public abstract class ExposeTask implements Runnable, ResultCallback {
    public final LocalVideo video;
    protected final Handler handler;
    protected final CallbackBridge bridge;
    private ResultCallback callback;

    public ExposeTask(LocalVideo video) {
        this.video = video;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        this.bridge = new CallbackBridge(handler);
        bridge.setCallback(this);
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /** Reports an event from any thread; it is handled on the task's thread. */
    protected void post(int event, Bundle bundle) {
        handler.post(() -> onEvent(event, bundle));
    }

    public void onStart() {
    }

    public void onError() {
    }

    public void onSuccess(Bundle bundle) {
    }

    @Override
    public void onEvent(int event, Bundle bundle) {
        if (callback != null) {
            callback.onEvent(event, bundle);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }
}
