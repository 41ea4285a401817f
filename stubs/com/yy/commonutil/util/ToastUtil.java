// Stand-in for the YY common-util toast helper com.yy.commonutil.util.ToastUtil (not served): a
// message, by resource or text, as a short toast on the main thread.
package com.yy.commonutil.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yy.commonutil.system.RuntimeContext;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void error(int resId) {
        showToast(RuntimeContext.getApplicationContext().getString(resId));
    }

    public static void showToast(String message) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(RuntimeContext.getApplicationContext(), message, Toast.LENGTH_SHORT).show());
    }
}
