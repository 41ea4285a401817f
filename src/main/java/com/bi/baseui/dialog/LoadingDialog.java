/*
 * Wraps an indeterminate ProgressDialog in a DialogFragment. The Builder copies its two flags into
 * a new LoadingDialog. onCreateDialog applies the outside-touch flag to the platform dialog, and
 * onStart stretches the window to the full size of the screen when the full-screen flag is set.
 * show(FragmentActivity) adds the dialog through the activity's support fragment manager.
 */
package com.bi.baseui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.ViewGroup;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A spinning progress dialog shown while work is in progress.
 */
public class LoadingDialog extends DialogFragment {
    private boolean canceledOnTouchOutside;
    private boolean fullScreen;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Indeterminate, so the dialog spins without any progress value; the outside-touch flag is
        // read here, so the Builder has to set it before the dialog is shown.
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A full-screen dialog covers the whole window, so the screen under it takes no taps.
        if (fullScreen && getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void show(FragmentActivity activity) {
        // A null or finishing activity is skipped; otherwise the dialog is added under the fixed
        // tag "LoadingDialog".
        if (activity != null && !activity.isFinishing()) {
            show(activity.getSupportFragmentManager(), "LoadingDialog");
        }
    }

    public static class Builder {
        private boolean canceledOnTouchOutside;
        private boolean fullScreen;

        public Builder showFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        /**
         * Each build makes a fresh dialog with the Builder's current flags; both default to false,
         * so a bare build gives a wrap-sized dialog that an outside tap does not cancel.
         */
        public LoadingDialog build() {
            LoadingDialog dialog = new LoadingDialog();
            dialog.canceledOnTouchOutside = canceledOnTouchOutside;
            dialog.fullScreen = fullScreen;
            return dialog;
        }
    }
}
