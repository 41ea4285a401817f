package com.bi.baseui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A spinning progress dialog shown while work is in progress.
 */
public class LoadingDialog extends DialogFragment {
    private boolean canceledOnTouchOutside;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    public void show(FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            show(activity.getSupportFragmentManager(), "LoadingDialog");
        }
    }

    public static class Builder {
        private boolean canceledOnTouchOutside;

        public Builder canceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public LoadingDialog build() {
            LoadingDialog dialog = new LoadingDialog();
            dialog.canceledOnTouchOutside = canceledOnTouchOutside;
            return dialog;
        }
    }
}
