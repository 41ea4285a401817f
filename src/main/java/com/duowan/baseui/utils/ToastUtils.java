/*
 * Shows toasts from any thread: each entry point resolves its text, then show() or showIconToast()
 * runs the toast on the main looper, directly when already there and through a posted Handler
 * otherwise. Text given by resource id is read through the application context from BasicConfig,
 * and when that context is missing nothing is shown.
 */
package com.duowan.baseui.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.yy.mobile.config.BasicConfig;

/**
 * The app's toasts, shown on the main thread with the application context. A duration is
 * Toast.LENGTH_SHORT / LENGTH_LONG, or a time in milliseconds (above 2 s shows the long toast).
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    /**
     * Maps both duration styles onto the two toast lengths: 3000 gives LENGTH_LONG, while 2000
     * (not above 2 s) or 1500 gives LENGTH_SHORT.
     */
    private static int length(int duration) {
        return duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    public static void show(CharSequence text, int duration) {
        Context context = BasicConfig.getInstance().getAppContext();
        // A null context or empty text returns silently; this also covers a resource lookup that
        // came back null.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The runnable captures context, text and duration, so a posted toast shows what was asked
        // at call time.
        Runnable show = () -> ToastHelper.wrap(Toast.makeText(context, text, length(duration))).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    private static String text(int resId) {
        Context context = BasicConfig.getInstance().getAppContext();
        return context == null ? null : context.getString(resId);
    }

    public static void showToast(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(CharSequence text, int duration) {
        show(text, duration);
    }

    public static void showToast(int resId) {
        show(text(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId, int duration) {
        show(text(resId), duration);
    }

    public static void showToastWithDuration(int resId, int duration) {
        show(text(resId), duration);
    }

    /** A centred toast with the icon above its text. */
    public static void showIconToast(int textRes, int iconRes, int duration) {
        // Off the main thread the call reposts itself, so the checks below always run on the main
        // looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showIconToast(textRes, iconRes, duration));
            return;
        }
        Context context = BasicConfig.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        // The toast's own text view is replaced by setView below; only the length and the centred
        // gravity set here carry over.
        Toast toast = Toast.makeText(context, text(textRes), length(duration));
        toast.setGravity(Gravity.CENTER, 0, 0);
        android.widget.TextView view = new android.widget.TextView(context);
        view.setText(textRes);
        // The icon goes in the top compound-drawable slot, which places it above the text.
        view.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        toast.setView(view);
        ToastHelper.wrap(toast).show();
    }
}
