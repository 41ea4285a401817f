/*
 * Wraps an Android Dialog, built with the bi_dialog style and tied to an Activity. Subclasses
 * reach both through protected fields and can resize the window by a fraction of the screen width,
 * while show skips showing once the activity is gone.
 */
package com.ai.fly.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.ai.fly.base.R;

public abstract class BaseDialog implements BiDialogInterface {

    protected Activity activity;
    protected Dialog dialog;

    public BaseDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.bi_dialog);
    }

    /**
     * Width is the display width in pixels times the fraction, truncated, so 1080 px at 0.8 gives
     * 864 px; the height is left unchanged.
     */
    protected void setWidthPercent(float percentage) {
        DisplayMetrics display = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        //设置窗口的大小
        p.width = (int) (display.widthPixels * percentage);
        dialog.getWindow().setAttributes(p);     //设置生效
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void show() {
        if (!isActivityUnavailable()) {
            dialog.show();
        }
    }

    /**
     * True for a null, finishing or destroyed activity, and in each of these cases show does
     * nothing.
     */
    protected boolean isActivityUnavailable() {
        if (activity == null) {
            return true;
        }

        return (activity.isFinishing() || activity.isDestroyed());
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }


    public interface OnDialogClickListener {
        public void onClick(BaseDialog dlg, View view, int i);
    }
}
