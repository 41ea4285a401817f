package com.duowan.baseui.utils;

import android.view.Gravity;
import android.widget.Toast;

/** Toasts as the app shows them. */
public final class UIUtils {
    private UIUtils() {
    }

    /** The toast, shown in the middle of the screen over the full-screen videos. */
    public static Toast wrapToast(Toast toast) {
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
