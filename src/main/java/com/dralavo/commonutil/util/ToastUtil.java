/*
 * Every public method ends in the private showText, with LENGTH_SHORT for all but showLongToast,
 * and the resource-id overloads look up their text first. showText drops null or empty text. It
 * builds the toast on the application context and shows it at once on the main thread, or posts it
 * to the main looper from any other thread.
 */
package com.dralavo.commonutil.util;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.dralavo.commonutil.system.RuntimeContext;

/**
 * Shows short toasts from any thread with the application's context. The named kinds (error,
 * success, info, tip ...) all show the message as it is; showLongToast stays longer, and
 * showDebugToast shows only in a debuggable build.
 */
public class ToastUtil {

    private static void showText(CharSequence text, int duration) {
        // Because this is the only check, it also covers a resource string that resolves to empty.
        if (text == null || text.length() == 0) {
            return;
        }
        Runnable show = () -> Toast.makeText(RuntimeContext.getApplicationContext(), text, duration).show();
        // Comparing loopers shows whether the caller is on the main thread, where the toast can be
        // shown directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            // From another thread the toast is posted, so showText returns before the toast
            // appears.
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    private static CharSequence text(@StringRes int resId) {
        // getText keeps the styling spans of the resource, unlike getString; an unknown id throws
        // Resources.NotFoundException.
        return RuntimeContext.getContext().getText(resId);
    }

    public static void show(CharSequence text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    public static void show(@StringRes int resId) {
        showText(text(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(CharSequence text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(@StringRes int resId) {
        showText(text(resId), Toast.LENGTH_SHORT);
    }

    public static void showError(CharSequence text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    public static void showError(@StringRes int resId) {
        showText(text(resId), Toast.LENGTH_SHORT);
    }

    public static void showSuccess(CharSequence text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    public static void showSuccess(@StringRes int resId) {
        showText(text(resId), Toast.LENGTH_SHORT);
    }

    public static void showText(CharSequence text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    public static void showText(@StringRes int resId) {
        showText(text(resId), Toast.LENGTH_SHORT);
    }

    public static void showErrorToast(CharSequence text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    public static void showErrorToast(@StringRes int resId) {
        showText(text(resId), Toast.LENGTH_SHORT);
    }

    public static void showShortToast(@StringRes int resId) {
        showText(text(resId), Toast.LENGTH_SHORT);
    }

    public static void showInfo(@StringRes int resId) {
        showText(text(resId), Toast.LENGTH_SHORT);
    }

    public static void showSuccessToast(@StringRes int resId) {
        showText(text(resId), Toast.LENGTH_SHORT);
    }

    public static void showResultToast(@StringRes int resId) {
        showText(text(resId), Toast.LENGTH_SHORT);
    }

    public static void showRes(@StringRes int resId) {
        showText(text(resId), Toast.LENGTH_SHORT);
    }

    public static void showFailure(@StringRes int resId) {
        showText(text(resId), Toast.LENGTH_SHORT);
    }

    public static void showTip(@StringRes int resId) {
        showText(text(resId), Toast.LENGTH_SHORT);
    }

    public static void showNoticeToast(@StringRes int resId) {
        showText(text(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(CharSequence text) {
        showText(text, Toast.LENGTH_LONG);
    }

    public static void showDebugToast(CharSequence text) {
        // Tests the debuggable flag directly rather than through DebugUtils, so unlike that check
        // it needs RuntimeContext's context to be set.
        if ((RuntimeContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            showText(text, Toast.LENGTH_SHORT);
        }
    }
}
