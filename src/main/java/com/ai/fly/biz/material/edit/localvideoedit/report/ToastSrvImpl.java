/*
 * Adapts the video editor's IVEToastSrv callbacks to ToastUtil. Each text, error and success
 * overload, for a string or a resource id, forwards to the matching ToastUtil show method, and the
 * Context argument is ignored throughout.
 */
package com.ai.fly.biz.material.edit.localvideoedit.report;

import android.content.Context;

import com.dralavo.commonutil.util.ToastUtil;
import com.yy.bi.videoeditor.report.IVEToastSrv;

public class ToastSrvImpl extends IVEToastSrv {

    @Override
    public void text(Context context, String text) {
        ToastUtil.showText(text);
    }

    @Override
    public void text(Context context, int resId) {
        // Resource ids go to ToastUtil's int overload rather than being resolved here.
        ToastUtil.showText(resId);
    }

    @Override
    public void error(Context context, String text) {
        ToastUtil.showError(text);
    }

    @Override
    public void error(Context context, int resId) {
        ToastUtil.showError(resId);
    }

    @Override
    public void success(Context context, String text) {
        ToastUtil.showSuccess(text);
    }

    @Override
    public void success(Context context, int resId) {
        ToastUtil.showSuccess(resId);
    }
}
