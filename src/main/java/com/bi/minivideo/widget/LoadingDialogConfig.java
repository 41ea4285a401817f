/*
 * Sets up a Dialog as a loading progress dialog. The settings are fixed in the constructor and
 * applied only when init is called. init sets the cancel behavior, installs the progress layout,
 * and replaces the tip text and dismiss listener only when values for them were given.
 */
package com.bi.minivideo.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.bi.minivideo.main.R;

/**
 * 加载进度对话框的配置
 */
public class LoadingDialogConfig implements BaseDialog {
    private final String tipText;
    private final boolean cancelable;
    private final boolean canceledOnTouchOutside;
    private final DialogInterface.OnDismissListener dismissListener;

    public LoadingDialogConfig(String tipText, boolean cancelable, boolean canceledOnTouchOutside, DialogInterface.OnDismissListener dismissListener) {
        this.tipText = tipText;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.dismissListener = dismissListener;
    }

    @Override
    public void init(Dialog dialog) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setContentView(R.layout.biugo_progress_dialog_layout);
        TextView tvTip = dialog.findViewById(R.id.tv_tip);

        // A null or empty tip keeps whatever text the layout itself defines.
        if (!TextUtils.isEmpty(tipText)) {
            tvTip.setText(tipText);
        }

        // A null listener leaves any dismiss listener already on the dialog in place.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
    }
}
