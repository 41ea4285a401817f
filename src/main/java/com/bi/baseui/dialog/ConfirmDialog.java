/*
 * Shows an AlertDialog inside a DialogFragment, built from the settings a Builder collects. build
 * hands the Builder to a new fragment and sets whether it can be cancelled. onCreateDialog reads
 * the Builder to make the alert's title, message, buttons and window flags. A fragment with no
 * Builder closes itself at once.
 */
package com.bi.baseui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

/**
 * A message with a confirm button and, unless hidden, a cancel button.
 */
public class ConfirmDialog extends DialogFragment {
    /**
     * The Builder is kept only in memory. A fragment the system recreates from saved state has
     * none.
     */
    private Builder builder;
    private OnDismissListener onDismissListener;

    /** Told when the dialog goes away, whichever way it is closed. */
    public interface OnDismissListener {
        void onDismiss();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        // The fragment's own dismissal runs before the listener is told.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // onCreateDialog must still return a dialog, so the default one is returned while the
        // fragment dismisses itself.
        if (builder == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        // A null or empty title or message is left out of the alert.
        if (!TextUtils.isEmpty(builder.title)) {
            b.setTitle(builder.title);
        }
        if (!TextUtils.isEmpty(builder.content)) {
            b.setMessage(builder.content);
        }
        // A null or empty confirm text falls back to the system's OK string. The alert closes
        // after a button's listener runs.
        b.setPositiveButton(TextUtils.isEmpty(builder.confirmText) ? getString(android.R.string.ok) : builder.confirmText,
                (d, w) -> {
                    if (builder.confirmListener != null) {
                        builder.confirmListener.onConfirm();
                    }
                });
        // With hideCancel the alert has only the confirm button. Otherwise a null or empty cancel
        // text falls back to the system's cancel string.
        if (!builder.hideCancel) {
            b.setNegativeButton(TextUtils.isEmpty(builder.cancelText) ? getString(android.R.string.cancel) : builder.cancelText,
                    (d, w) -> {
                        if (builder.cancelListener != null) {
                            builder.cancelListener.onCancel();
                        }
                    });
        }
        Dialog dialog = b.create();
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (builder.showFullScreen && dialog.getWindow() != null) {
            // Over a full-screen host, the dialog keeps the status bar hidden too.
            dialog.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return dialog;
    }

    public void show(FragmentActivity activity) {
        // Both show methods use the same tag. The Fragment form adds the dialog to that fragment's
        // child manager.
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
         * By default the cancel button shows, an outside tap closes the dialog and the full-screen
         * flag is off.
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

        public Builder showFullScreen(boolean fullScreen) {
            showFullScreen = fullScreen;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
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
            // The touch-outside setting also sets whether the dialog can be cancelled. With
            // canceledOnTouchOutside(false), back press cannot close it either, which leaves only
            // the buttons.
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
