package com.duowan.baseui.utils;

import android.content.Context;
import android.widget.Toast;

import com.yy.mobile.config.BasicConfig;

/**
 * Short toasts on the application context.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showToast(int resId) {
        Context context = BasicConfig.getInstance().getAppContext();
        showToast(context.getString(resId));
    }

    public static void showToast(String text) {
        Context context = BasicConfig.getInstance().getAppContext();
        ToastHelper.wrap(Toast.makeText(context, text, Toast.LENGTH_SHORT)).show();
    }
}
