/*
 * Static pass-throughs to the common module's ToastUtil. show and showToast forward to the methods
 * of the same names there, and showToastRes makes the same call as showToast(int). Error, success
 * and info toasts take only string resources here.
 */
package com.dralavo.widget.toast;

import androidx.annotation.StringRes;

/**
 * The widget module's toasts; each shows its message through the common ToastUtil.
 */
public class ToastUtil {

    public static void show(CharSequence text) {
        com.dralavo.commonutil.util.ToastUtil.show(text);
    }

    public static void show(@StringRes int resId) {
        com.dralavo.commonutil.util.ToastUtil.show(resId);
    }

    public static void showToast(CharSequence text) {
        com.dralavo.commonutil.util.ToastUtil.showToast(text);
    }

    public static void showToast(@StringRes int resId) {
        com.dralavo.commonutil.util.ToastUtil.showToast(resId);
    }

    public static void showToastRes(@StringRes int resId) {
        com.dralavo.commonutil.util.ToastUtil.showToast(resId);
    }

    public static void showError(@StringRes int resId) {
        com.dralavo.commonutil.util.ToastUtil.showError(resId);
    }

    public static void showSuccess(@StringRes int resId) {
        com.dralavo.commonutil.util.ToastUtil.showSuccess(resId);
    }

    public static void showInfo(@StringRes int resId) {
        com.dralavo.commonutil.util.ToastUtil.showInfo(resId);
    }
}
