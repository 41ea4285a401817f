package com.bi.baseui.utils;

import android.widget.Toast;

/**
 * Where a platform needs a mended Toast, wrap gives that; no platform this app runs on needs one,
 * so the toast comes back as it is.
 */
public final class ToastCompat {
    private ToastCompat() {
    }

    public static Toast wrap(Toast toast) {
        return toast;
    }
}
