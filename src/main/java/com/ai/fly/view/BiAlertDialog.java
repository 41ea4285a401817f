/*
 * Builds a modal Android alert dialog from a fixed layout with a title, a message, an image under
 * the title and cancel/ok buttons, sized to a share of the screen width. Callers configure it
 * through chained setters that each return this, then call show(). Title and message stay hidden
 * until text is given, and both buttons dismiss the dialog before reporting the click to one
 * shared listener. show() skips showing when the owning activity is already destroyed.
 */
package com.ai.fly.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ai.fly.base.BaseActivity;
import com.ai.fly.base.R;

public class BiAlertDialog implements BiDialogInterface {

    private Dialog dialog;

    private Button okButton;

    private Button cancelButton;

    private TextView messageView;

    private ImageView aboveTitleImage;
    private ImageView belowTitleImage;

    private TextView titleView;

    private Activity activity;

    /**
     * Shared by both buttons; when null, a button press only dismisses the dialog.
     */
    private android.content.DialogInterface.OnClickListener clickListener;

    public BiAlertDialog(final Activity activity) {
        dialog = new Dialog(activity, R.style.bi_dialog);
        this.activity = activity;
        dialog.setContentView(R.layout.bi_alert_dialog_layout);

        // The width share depends on orientation, so a dialog built before a rotation keeps the
        // width computed here.
        boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        // Example: a portrait screen 1080 px wide gives 1080 × 0.8 = 864 px; a landscape screen
        // 2340 px wide gives 2340 × 0.5 = 1170 px.
        wl.width = (int) (dm.widthPixels * (isLandscape ? 0.5 : 0.8));
        dialog.getWindow().setAttributes(wl);

        // A touch outside the dialog never closes it; only the buttons, or the back key while
        // setCancelable(true) holds, close it.
        dialog.setCanceledOnTouchOutside(false);

        aboveTitleImage = (ImageView) dialog.findViewById(R.id.above_title_iv);
        belowTitleImage = (ImageView) dialog.findViewById(R.id.below_title_iv);

        titleView = (TextView) dialog.findViewById(R.id.box_alert_dialog_title_tv);
        messageView = (TextView) dialog.findViewById(R.id.box_alert_dialog_message_tv);
        // LinkMovementMethod lets links inside message text receive taps instead of being plain
        // text.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        // Both start GONE so that a dialog with no title or no message shows no empty row; the
        // setters make them visible.
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);

        cancelButton = (Button) dialog.findViewById(R.id.box_alert_dialog_cannel_btn);
        okButton = (Button) dialog.findViewById(R.id.box_alert_dialog_ok_btn);

        // the listener receives 0 for the cancel button and 1 for the ok button
        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when the listener runs, so the listener sees a
                // closed dialog.
                dismiss();
                if (clickListener != null) {
                    // The Dialog itself is passed as the DialogInterface argument, not this
                    // wrapper.
                    clickListener.onClick(dialog, 0);
                }
            }
        });

        okButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(dialog, 1);
                }
            }
        });
    }

    public BiAlertDialog setTitle(CharSequence title) {
        // A null or empty title is ignored, so the view keeps any earlier text and visibility.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public BiAlertDialog setMessage(CharSequence message) {
        // Same rule as setTitle: null or empty text changes nothing.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public BiAlertDialog setOkText(CharSequence okText) {
        // Unlike setTitle and setMessage, a null or empty value here is applied as it is.
        okButton.setText(okText);
        return this;
    }

    public BiAlertDialog setCancelText(CharSequence cancelText) {
        cancelButton.setText(cancelText);
        return this;
    }

    public BiAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Expects a packed ARGB colour int, such as 0xff333333, not a colour resource id.
     */
    public BiAlertDialog setCancelTextColor(int cancelButtonTextColor) {
        cancelButton.setTextColor(cancelButtonTextColor);
        return this;
    }

    public BiAlertDialog setOkTextRes(int okText) {
        okButton.setText(okText);
        return this;
    }

    public BiAlertDialog setCancelTextRes(int cancelText) {
        cancelButton.setText(cancelText);
        return this;
    }

    public BiAlertDialog setTitleRes(int titleRes) {
        // The resource variants always make the view visible, even when the resource text is
        // empty.
        titleView.setText(titleRes);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public BiAlertDialog setMessageRes(int messageRes) {
        messageView.setText(messageRes);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Replaces any earlier listener; both buttons report through the one listener with which 0 for
     * cancel and 1 for ok.
     */
    public BiAlertDialog setOnButtonClickListener(android.content.DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }


    public BiAlertDialog setBelowImageRes(int imageRes) {
        // Only the image changes; the view's visibility is left as the layout sets it.
        belowTitleImage.setImageResource(imageRes);
        return this;
    }

    /**
     * Takes a View visibility constant, such as View.GONE to leave only the cancel button.
     */
    public BiAlertDialog setOkVisibility(int visibility){
        okButton.setVisibility(visibility);
        return this;
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void show() {
        // Activity.isDestroyed() exists only from API 17 (JELLY_BEAN_MR1), so on older devices
        // only a BaseActivity can be checked and any other activity always gets the dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!(activity instanceof BaseActivity) || !((BaseActivity) activity).isDestroyed()) {
                dialog.show();
            }
            return;
        } else {
            // A BaseActivity is checked through its own isDestroyed() before the platform method.
            if (activity instanceof BaseActivity && !((BaseActivity) activity).isDestroyed()) {
                dialog.show();
                return;
            }
            // Any other activity is shown only while it has not been destroyed.
            if (activity instanceof Activity && !activity.isDestroyed()) {
                dialog.show();
                return;
            }
            // a destroyed activity gets no dialog
            return;
        }
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }

}
