package com.bi.baseui.utils;

import android.view.Gravity;
import android.widget.Toast;

/**
 * The module's toast look: centred on the screen.
 */
public class ToastUtils {
    public static Toast applyStyle(Toast toast) {
        toast.setGravity(Gravity.CENTER, 0, 0);
        return ToastCompat.wrap(toast);
    }
}
