package com.bi.baseui.component;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

/**
 * A panel that pops up over a screen: a DialogFragment that can say whether its dialog is showing.
 */
public class PopupComponent extends DialogFragment {

    /** Closes the panel when it is open. */
    public void hide() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }
}
