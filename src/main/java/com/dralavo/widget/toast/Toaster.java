package com.dralavo.widget.toast;

/**
 * Shows a plain toast.
 */
public class Toaster {

    public static void show(CharSequence text) {
        com.dralavo.commonutil.util.ToastUtil.show(text);
    }
}
