/*
 * Turns the three Callback answers into one onResult call posted to the main looper. Errors carry
 * their code and message with null data, success carries ResponseCode.SUCCESS and the data with a
 * null message, and notifyUser is dropped.
 */
package com.yy.bimodule.music.presenter;

import android.os.Handler;
import android.os.Looper;

import com.yy.bimodule.music.bean.ResponseCode;
import com.yy.bimodule.music.net.callback.Callback;

/**
 * Moves a transfer's answer to the main thread and drops it once the view is gone.
 */
abstract class MainThreadCallback<T> implements Callback<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    abstract void onResult(int error, String message, T data);

    @Override
    public void onError(int error, String message, boolean notifyUser) {
        post(error, message, null);
    }

    @Override
    public void onServerError(int error, String message, boolean notifyUser) {
        post(error, message, null);
    }

    @Override
    public void onSuccess(int code, T data, boolean notifyUser) {
        post(ResponseCode.SUCCESS, null, data);
    }

    private void post(final int error, final String message, final T data) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs on the main thread, not when the answer arrives, so a
                // view detached in the meantime gets nothing.
                if (!isViewDetached()) {
                    onResult(error, message, data);
                }
            }
        });
    }
}
