/*
 * Base for an export job that runs as a Runnable and receives its progress and status through a
 * CallbackBridge bound to itself. It relays those reports to the callback set with setCallback
 * unless cancelled is true. Subclasses override onStart, onSuccess and onFail as lifecycle hooks
 * and must call super.
 */
package com.bi.minivideo.expose;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.CallSuper;

import com.bi.minivideo.opt.LocalVideo;
import com.yy.mobile.util.log.MLog;

public abstract class ExposeTask implements ICallback, Runnable {
    //移动到工厂类？
    public final LocalVideo video;
    public ICallback callback;
    /**
     * Bound to the looper of the thread that constructs the task, so bridge results arrive on that
     * thread.
     */
    public final Handler handler = new Handler(Looper.myLooper());
    public final CallbackBridge bridge = new CallbackBridge(handler);

    public boolean cancelled = false;

    public ExposeTask(LocalVideo video) {
        this.video = video;
        // The bridge hands its results to this task, which then relays them to callback.
        bridge.setCallback(this);
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }


    @CallSuper
    public void onStart() {

    }

    @CallSuper @Override
    public void onProgress(int progress) {
        MLog.info("ExposeTask" , "onProgress " + progress + "isCancel() " + isCancelled());
        // Once cancelled is true, progress and status reports are dropped before they reach
        // callback.
        if (isCancelled()) {
            return;
        }
        MLog.info("ExposeTask", "onProgress callback == null " + (callback == null ));
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    @CallSuper @Override
    public void onStatus(int status, @org.jetbrains.annotations.Nullable Bundle extras) {
        if (isCancelled()) {
            return;
        }
        if (callback != null) {
            callback.onStatus(status, extras);
        }
    }

    @CallSuper
    public void onSuccess(Bundle result) {

    }

    @CallSuper
    public void onFail() {

    }

    public boolean isCancelled() {
        return cancelled;
    }
}
