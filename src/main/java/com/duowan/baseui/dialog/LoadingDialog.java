/*
 * Holds its settings in plain fields that Builder.build copies in. onCreateDialog turns them into
 * an indeterminate ProgressDialog, adding the message only when text was set. show skips an
 * activity that is null or finishing. hide dismisses only while the fragment is added, so calling
 * it twice, or before showing, does nothing.
 */
package com.duowan.baseui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * A spinning progress dialog shown while work is in progress.
 */
public class LoadingDialog extends DialogFragment {
    /**
     * Like text, this is not saved in the arguments, so a fragment the framework recreates gets
     * the default false and no message.
     */
    private boolean canceledOnTouchOutside;
    private String text;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (text != null) {
            dialog.setMessage(text);
        }
        return dialog;
    }

    public void show(FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            show(activity.getSupportFragmentManager(), "LoadingDialog");
        }
    }

    /** Closes the dialog if it is shown. */
    public void hide() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    public static class Builder {
        private boolean canceledOnTouchOutside;
        private String text;

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public LoadingDialog build() {
            LoadingDialog dialog = new LoadingDialog();
            dialog.canceledOnTouchOutside = canceledOnTouchOutside;
            dialog.text = text;
            return dialog;
        }
    }
}
