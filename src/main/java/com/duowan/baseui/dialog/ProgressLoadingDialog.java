/*
 * The Builder writes straight into one ProgressLoadingDialog it creates up front, and build
 * returns that same object, so later Builder calls change a dialog already handed out.
 * onCreateDialog makes a ProgressDialog from the fields, and onStart resizes its window. The
 * setters store a value and also update a dialog already created, so they work both before and
 * after showing. show adds the fragment at most once per manager and tag, and cancel and dismiss
 * are passed on to an optional DialogListener.
 */
package com.duowan.baseui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

/**
 * A progress dialog with a text, shown while work goes on (an endless spinner when indeterminate),
 * sized as the builder says.
 */
public class ProgressLoadingDialog extends DialogFragment {
    private int width;
    private int height;
    private String text = "";
    private boolean indeterminate = true;
    private boolean canceledOnTouchOutside;
    private DialogListener dialogListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(text);
        dialog.setIndeterminate(indeterminate);
        // Spinner when indeterminate, horizontal bar otherwise. The style is chosen here, once per
        // created dialog.
        dialog.setProgressStyle(indeterminate ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The window is overridden only when the builder gave both sizes above zero; otherwise it
        // keeps the ProgressDialog's own size. This runs on every start, so the size is applied
        // again when the dialog comes back.
        if (dialog != null && dialog.getWindow() != null && width > 0 && height > 0) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = width;
            params.height = height;
            dialog.getWindow().setAttributes(params);
        }
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        // Before the dialog exists, or after it is gone, only the field changes, and
        // onCreateDialog picks it up next time.
        if (getDialog() instanceof ProgressDialog) {
            ((ProgressDialog) getDialog()).setMessage(this.text);
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        if (getDialog() instanceof ProgressDialog) {
            ((ProgressDialog) getDialog()).setIndeterminate(indeterminate);
        }
    }

    /** Progress from 0.0 to 1.0: the dialog leaves its spinner for a bar. */
    public void setProgress(float progress) {
        setIndeterminate(false);
        // The 0.0–1.0 value becomes 0–100 by truncation: 0.456 gives 45. ProgressBar's default max
        // is 100.
        if (getDialog() instanceof ProgressDialog) {
            ((ProgressDialog) getDialog()).setProgress((int) (progress * 100));
        }
    }

    /** Whether the user may cancel the dialog (back). */
    public void showCancel(boolean show) {
        setCancelable(show);
    }

    /** Shows the success icon and text in place of the progress. */
    public void showSuccess(int iconRes, String text) {
        setText(text);
        if (getDialog() instanceof ProgressDialog) {
            ProgressDialog dialog = (ProgressDialog) getDialog();
            dialog.setIndeterminate(false);
            dialog.setProgress(100);
            dialog.setIcon(iconRes);
        }
    }

    /** Takes the dialog away after the delay (ms). */
    public void dismissDelayed(long delay) {
        // The handler runs on the main looper. dismiss checks isAdded, so the delayed call does
        // nothing if the dialog is already gone.
        handler.postDelayed(this::dismiss, delay);
    }

    public void hideDialog() {
        dismiss();
    }

    public void setDialogListener(DialogListener listener) {
        this.dialogListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (dialogListener != null) {
            dialogListener.onCancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogListener != null) {
            dialogListener.onDismiss();
        }
    }

    /** Told when the user cancels the dialog and when it goes away. */
    public interface DialogListener {
        void onCancel();

        void onDismiss();
    }

    public void show(FragmentActivity activity, String tag) {
        if (activity != null && !activity.isFinishing()) {
            show(activity.getSupportFragmentManager(), tag);
        }
    }

    public void show(Fragment fragment, String tag) {
        if (fragment != null && fragment.isAdded()) {
            show(fragment.getChildFragmentManager(), tag);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The add is skipped when this fragment is already added or another fragment holds the
        // tag, so repeated show calls give one dialog. commitNowAllowingStateLoss runs the add
        // synchronously instead of queueing it.
        if (!isAdded() && manager.findFragmentByTag(tag) == null) {
            manager.beginTransaction().add(this, tag).commitNowAllowingStateLoss();
        }
    }

    /** Takes the dialog away if it is up. */
    @Override
    public void dismiss() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    /** Takes the dialog away (it may be shown again). */
    public void hide() {
        dismiss();
    }

    public static class Builder {
        private final ProgressLoadingDialog dialog = new ProgressLoadingDialog();

        public Builder width(int width) {
            dialog.width = width;
            return this;
        }

        public Builder height(int height) {
            dialog.height = height;
            return this;
        }

        public Builder text(String text) {
            dialog.text = text == null ? "" : text;
            return this;
        }

        public Builder indeterminate(boolean indeterminate) {
            dialog.indeterminate = indeterminate;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean cancel) {
            dialog.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            // setCancelable here and showCancel later both govern cancelling by back key. Outside
            // taps follow the separate canceledOnTouchOutside flag.
            dialog.setCancelable(cancelable);
            return this;
        }

        public ProgressLoadingDialog build() {
            return dialog;
        }
    }
}
