/*
 * Wraps a plain Dialog as a loading and progress popup behind BiDialogInterface. The constructor
 * inflates the layout and sets the window width to a fraction of the screen width. It also blocks
 * cancelling by back press or outside touch, and looks up the message, progress bar and cancel
 * views. loadingText is the prefix that updateProgress writes before the percentage. It starts as
 * the loading string resource and is replaced by setMessage(int).
 */
package com.bi.baseui.widget;

import com.ai.fly.view.BiDialogInterface;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bi.baseui.R;

public class LoadingDialog2  implements BiDialogInterface {
    private Dialog dialog;

    private TextView messageView;
    private ProgressBar progressBar;
    private View cancelButton;
    private Activity activity;

    private CharSequence loadingText;

    public LoadingDialog2(Activity activity) {
        this(activity, null);
    }

    public LoadingDialog2(Activity activity, String message) {
        dialog = new Dialog(activity, R.style.com_dialog);
        this.activity = activity;
        dialog.setContentView(R.layout.biugo_progress_dialog_layout);
        loadingText = activity.getText(R.string.loading);
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();


        // Portrait uses 80% of the screen width and landscape uses 50%, truncated to an int.
        // Example: 1080 px portrait gives 864, and 2340 px landscape gives 1170.
        params.width = (int) ((double) dm.widthPixels * (isLandscape ? 0.5D : 0.8D));
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        cancelButton = dialog.findViewById(R.id.progress_cancle);
        messageView = (TextView) dialog.findViewById(R.id.progress_tv);
        progressBar = (ProgressBar)dialog.findViewById(R.id.progress_pb);
        // With a null message, the message view keeps the text and visibility given by the layout.
        if (message != null) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }

    }

    public void updateProgress(int progress){
        this.progressBar.setProgress(progress);
        // Builds prefix, number and percent sign with no spaces. Example: loadingText "Loading"
        // and progress 42 give "Loading42%". Visibility is not changed here.
        this.messageView.setText(String.format("%s%d%s", loadingText, progress, "%"));

    }

    public LoadingDialog2 setMessage(int resId) {
        messageView.setText(resId);
        messageView.setVisibility(View.VISIBLE);
        // Reads the resolved string back from the view so later updateProgress calls use it as
        // their prefix.
        loadingText = messageView.getText().toString();
        return this;
    }

    /**
     * Shows the dialog with this message.
     */
    public void showMessage(String message) {
        // loadingText is left unchanged here, so a later updateProgress replaces this message with
        // the old prefix plus a percentage.
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        show();
    }

    public LoadingDialog2 setCancelClickListener(View.OnClickListener l) {
        // Only the given listener runs on a tap. Nothing here dismisses the dialog.
        cancelButton.setOnClickListener(l);
        return this;
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void show() {
        // Showing a dialog for a finishing activity can fail with a window token error, so the
        // call is skipped in that case.
        if(activity != null && !activity.isFinishing())
            dialog.show();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public boolean isShowing(){
        return dialog.isShowing();
    }

}
