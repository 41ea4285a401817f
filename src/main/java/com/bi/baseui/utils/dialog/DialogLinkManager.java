package com.bi.baseui.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.bi.baseui.widget.CommonPopupDialog;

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

    /** A manager for the screen that the context is; none when it is no screen. */
    public DialogLinkManager(android.content.Context context) {
        this.activity = context instanceof Activity ? (Activity) context : null;
    }

    /** A menu of buttons with a title (may be null) and a cancel row; a tap runs the button's action. */
    public void showPopupMenu(String title, final java.util.List<com.bi.baseui.widget.ButtonItem> items, String cancelText,
                              boolean cancelable, boolean canceledOnTouchOutside) {
        if (activity == null || activity.isFinishing() || items == null) {
            return;
        }
        dismissDialog();
        dialog = new CommonPopupDialog(activity, title, items, cancelText);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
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
