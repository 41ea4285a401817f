/*
 * Builds an AlertDialog from the settings held in a Builder. build creates the fragment and hands
 * it the Builder, and onCreateDialog reads title, message, button texts, listeners and window
 * flags from it when the dialog is shown. An empty title or message is left out, and empty button
 * texts fall back to the platform's OK and Cancel strings. The show overloads add it under the tag
 * ConfirmDialog to an activity's fragment manager or to a fragment's child manager.
 */
package com.duowan.baseui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

/**
 * A message with a confirm button and, unless hidden, a cancel button.
 */
public class ConfirmDialog extends DialogFragment {
    private Builder builder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Builder lives only in a field, not in the arguments, so a fragment the framework
        // recreates has none. It is then dismissed at once, and a default empty dialog is returned
        // so the framework still gets a Dialog.
        if (builder == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        if (!TextUtils.isEmpty(builder.title)) {
            b.setTitle(builder.title);
        }
        if (!TextUtils.isEmpty(builder.content)) {
            b.setMessage(builder.content);
        }
        // Each button handler reads its listener only when tapped. AlertDialog closes the dialog
        // after either button whether or not a listener is set.
        b.setPositiveButton(TextUtils.isEmpty(builder.confirmText) ? getString(android.R.string.ok) : builder.confirmText,
                (d, w) -> {
                    if (builder.confirmListener != null) {
                        builder.confirmListener.onConfirm();
                    }
                });
        if (!builder.hideCancel) {
            b.setNegativeButton(TextUtils.isEmpty(builder.cancelText) ? getString(android.R.string.cancel) : builder.cancelText,
                    (d, w) -> {
                        if (builder.cancelListener != null) {
                            builder.cancelListener.onCancel();
                        }
                    });
        }
        Dialog dialog = b.create();
        // setCanceledOnTouchOutside governs only taps outside the window. build feeds the same
        // flag to setCancelable, so with false the back key can't close the dialog either.
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (builder.showFullScreen && dialog.getWindow() != null) {
            dialog.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return dialog;
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "ConfirmDialog");
    }

    public void show(Fragment fragment) {
        show(fragment.getChildFragmentManager(), "ConfirmDialog");
    }

    public static class Builder {
        String title;
        String content;
        String confirmText;
        String cancelText;
        boolean hideCancel;
        /**
         * Defaults to true, so without a call the dialog closes on an outside tap or on back.
         */
        boolean canceledOnTouchOutside = true;
        boolean showFullScreen;
        ConfirmListener confirmListener;
        CancelListener cancelListener;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder confirmText(String text) {
            confirmText = text;
            return this;
        }

        public Builder cancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder hideCancel(boolean hide) {
            hideCancel = hide;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        /** The dialog keeps the screen full (no status bar), as the screen under it is. */
        public Builder showFullScreen(boolean fullScreen) {
            showFullScreen = fullScreen;
            return this;
        }

        public Builder confirmListener(ConfirmListener listener) {
            confirmListener = listener;
            return this;
        }

        public Builder cancelListener(CancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public ConfirmDialog build() {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.builder = this;
            dialog.setCancelable(canceledOnTouchOutside);
            return dialog;
        }

        public abstract static class ConfirmListener {
            public abstract void onConfirm();
        }

        public abstract static class CancelListener {
            public abstract void onCancel();
        }
    }
}
