/*
 * Every show variant ends in a post to a main-looper Handler. There the toast is made with the
 * runtime context, centred by ToastUtils.applyStyle and shown, so callers may be on any thread.
 * The resource-id variants resolve their string on the calling thread before they post.
 */
package com.bi.baseui.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.dralavo.commonutil.system.RuntimeContext;

/**
 * Toasts from anywhere: shown on the main thread with the application context.
 */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text, int duration) {
        // The lambda captures the text and duration; the toast is only created when the main
        // thread runs the post.
        MAIN.post(() -> ToastUtils.applyStyle(Toast.makeText(context(), text, duration)).show());
    }

    public static void show(@StringRes int resId, int duration) {
        // getString runs here, before the post, so an unknown id throws on the calling thread.
        show(context().getString(resId), duration);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(@StringRes int resId) {
        show(context().getString(resId));
    }

    public static void showToastResId(@StringRes int resId) {
        showToast(resId);
    }

    public static void showRes(@StringRes int resId) {
        showToast(resId);
    }

    public static void showFail(CharSequence text) {
        show(text);
    }

    public static void showFail(@StringRes int resId) {
        showToast(resId);
    }

    /**
     * Shows text for durationMs milliseconds only.
     */
    public static void showToastWithDuration(CharSequence text, long durationMs) {
        MAIN.post(() -> {
            Toast toast = ToastUtils.applyStyle(Toast.makeText(context(), text, Toast.LENGTH_SHORT));
            toast.show();
            // cancel can only end the toast early: a LENGTH_SHORT toast is not lengthened by a
            // larger durationMs, while 500, for example, hides it after half a second.
            MAIN.postDelayed(toast::cancel, durationMs);
        });
    }

    private static Context context() {
        return RuntimeContext.getContext();
    }

    public static void showToast(CharSequence text, int duration) {
        show(text, duration);
    }

    public static void showToast(@StringRes int resId, int duration) {
        show(resId, duration);
    }
}
