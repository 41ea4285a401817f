package com.duowan.baseui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A title, a message and cancel/confirm buttons; cancel closes it, confirm calls its listener.
 */
public class CommonDialog {
    private final Context context;
    private int titleRes;
    private String message;
    private int negativeRes;
    private int positiveRes;
    private DialogInterface.OnClickListener positiveListener;

    public CommonDialog(Context context) {
        this.context = context;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setMessage(String message) {
        this.message = message;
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
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
        if (negativeRes != 0) {
            builder.setNegativeButton(negativeRes, (dialog, which) -> dialog.dismiss());
        }
        if (positiveRes != 0) {
            builder.setPositiveButton(positiveRes, positiveListener);
        }
        builder.show();
    }
}
