/*
 * Shows every message through one cached Toast that is centered and long-lived, so text, error and
 * success calls all look the same. The Toast is created on the first call and reused after that;
 * each call sets new text on it and shows it again.
 */
package com.yy.bi.videoeditor.report;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.bi.baseui.utils.ToastCompat;

/**
 * 默认Toast服务, 居中显示
 */
public class NullToastSrv extends IVEToastSrv {
    private Toast toast;

    private void initToast(Context context) {
        if (toast == null) {
            // Built from the application context rather than the passed context, so the cached
            // Toast keeps no reference to a caller's Activity. The empty text is only a
            // placeholder until setText runs.
            toast = ToastCompat.wrap(Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_LONG));
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void text(Context context, String content) {
        initToast(context);
        // Reusing the same instance means a new call changes the text of the one Toast object
        // instead of creating another.
        toast.setText(content);
        toast.show();
    }

    @Override
    public void text(Context context, int resId) {
        initToast(context);
        toast.setText(resId);
        toast.show();
    }

    @Override
    public void error(Context context, String content) {
        initToast(context);
        toast.setText(content);
        toast.show();
    }

    @Override
    public void error(Context context, int resId) {
        initToast(context);
        toast.setText(resId);
        toast.show();
    }

    @Override
    public void success(Context context, String content) {
        initToast(context);
        toast.setText(content);
        toast.show();
    }

    @Override
    public void success(Context context, int resId) {
        initToast(context);
        toast.setText(resId);
        toast.show();
    }
}
