/*
 * Collects a dialog's title, message, button texts and listeners through setters, then show()
 * builds and shows a new AlertDialog from them each time it is called. Which buttons appear and
 * what they do depends on whether a button listener is set.
 */
package com.duowan.baseui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A title, a message and cancel/confirm buttons; cancel closes it, confirm calls its listener. A
 * button listener, when set, hears both buttons instead: 0 for confirm, 1 for cancel.
 */
public class CommonDialog {
    private final Context context;
    private int titleRes;
    private String message;
    private int negativeRes;
    private int positiveRes;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener buttonListener;

    public CommonDialog(Context context) {
        this.context = context;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CommonDialog setMessage(int messageRes) {
        // The string is read from the resources at once, so a later show() uses the text as it was
        // here.
        this.message = context.getString(messageRes);
        return this;
    }

    public CommonDialog setPositiveText(int positiveRes) {
        this.positiveRes = positiveRes;
        return this;
    }

    public CommonDialog setNegativeText(int negativeRes) {
        this.negativeRes = negativeRes;
        return this;
    }

    public void setOnButtonClickListener(DialogInterface.OnClickListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public void setNegativeRes(int negativeRes) {
        this.negativeRes = negativeRes;
    }

    public void setPositiveRes(int positiveRes) {
        this.positiveRes = positiveRes;
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        // A title resource of 0, the default, leaves the dialog without a title.
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
        if (buttonListener != null) {
            // Both buttons are added whatever their texts, so both must be set when this listener
            // is used; the index AlertDialog passes is replaced by 0 or 1.
            builder.setPositiveButton(positiveRes, (dialog, which) -> buttonListener.onClick(dialog, 0));
            builder.setNegativeButton(negativeRes, (dialog, which) -> buttonListener.onClick(dialog, 1));
        } else {
            // Without a button listener each button appears only if its text was set; a positive
            // button with no listener just closes the dialog, as AlertDialog buttons do.
            if (negativeRes != 0) {
                builder.setNegativeButton(negativeRes, (dialog, which) -> dialog.dismiss());
            }
            if (positiveRes != 0) {
                builder.setPositiveButton(positiveRes, positiveListener);
            }
        }
        builder.show();
    }
}
