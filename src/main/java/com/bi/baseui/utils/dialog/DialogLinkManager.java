package com.bi.baseui.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Shows one dialog at a time for a screen; a new dialog replaces the one shown before.
 */
public class DialogLinkManager {

    public interface OkCancelDialogListener {
        void onOk();

        void onCancel();
    }

    private final Activity activity;
    private Dialog dialog;

    public DialogLinkManager(Activity activity) {
        this.activity = activity;
    }

    /** A message with an OK and a cancel button; the listener hears which was pressed. */
    public void showOkCancelDialog(String message, String okText, String cancelText, boolean cancelable,
                                   boolean canceledOnTouchOutside, final OkCancelDialogListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissDialog();
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(okText, (d, which) -> {
                    if (listener != null) {
                        listener.onOk();
                    }
                })
                .setNegativeButton(cancelText, (d, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .setCancelable(cancelable)
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
