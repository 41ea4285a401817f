// Stand-in for the YY common-util toast helper com.yy.commonutil.util.ToastUtils (not served): shows
// the string as a short toast on the main thread.
package com.yy.commonutil.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yy.commonutil.system.RuntimeContext;

public final class ToastUtils {
    private ToastUtils() {
    }

    /** An error message, by string resource. */
    public static void error(int resId) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(RuntimeContext.getApplicationContext(), resId, Toast.LENGTH_SHORT).show());
    }

    /** An error message, as text. */
    public static void error(String message) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(RuntimeContext.getApplicationContext(), message, Toast.LENGTH_SHORT).show());
    }

    /** A success message, by string resource. */
    public static void showSuccess(int resId) {
        error(resId);
    }

    /** A message, by string resource. */
    public static void show(int resId) {
        error(resId);
    }

    /** A message, by string resource. */
    public static void showToast(int resId) {
        error(resId);
    }
}
