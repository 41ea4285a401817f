package com.dralavo.widget.toast;

/**
 * Shows an error toast.
 */
public class WidgetToast {

    public static void showError(CharSequence text) {
        com.dralavo.commonutil.util.ToastUtil.showError(text);
    }
}
