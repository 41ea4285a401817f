/*
 * A non-cancelable dialog laid out in code: a message, a horizontal progress bar with maximum 100,
 * and a cancel button whose behaviour comes entirely from setCancelListener.
 */
package com.duowan.baseui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A message over a progress bar (0..100) with a cancel button.
 */
public class ProgressDialog extends Dialog {
    private final TextView messageView;
    private final ProgressBar progressBar;
    private final Button cancelButton;

    public ProgressDialog(Context context) {
        super(context);
        // The back key and touches outside do not close it; closing is left to the code, for
        // instance the cancel listener.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        messageView = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        cancelButton = new Button(context);
        // The button does nothing until setCancelListener is called, and even then it closes the
        // dialog only if that listener does.
        cancelButton.setText(android.R.string.cancel);
        layout.addView(messageView);
        layout.addView(progressBar);
        layout.addView(cancelButton);
        setContentView(layout);
    }

    public void setMessageRes(int resId) {
        messageView.setText(resId);
    }

    public void setProgress(int progress) {
        // With a maximum of 100 the value reads as a percent; ProgressBar clamps values outside
        // 0..100.
        progressBar.setProgress(progress);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
