// Stand-in for the YY mobile framework's single toast (com.yy.mobile.ui.utils.SingleToastUtil): one toast at a time,
// a new text replaces the one shown.
package com.yy.mobile.ui.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import tv.athena.util.AppContextHolder;

public final class SingleToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    private SingleToastUtil() {
    }

    public static void showToast(String text) {
        MAIN.post(() -> {
            if (current != null) {
                current.cancel();
            }
            current = Toast.makeText(AppContextHolder.getAppContext(), text, Toast.LENGTH_SHORT);
            current.show();
        });
    }
}
