package com.duowan.baseui.utils;

import android.widget.Toast;

/**
 * Wraps toasts before they are shown.
 */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static Toast wrap(Toast toast) {
        return toast;
    }
}
