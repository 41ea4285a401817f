/*
 * Builds a modal alert with a title, an optional message and two buttons, and exposes it through
 * the BiDialogInterface calls. The constructor inflates the layout, sizes the window to the screen
 * and wires both buttons. The chainable setters then fill in text and the listener before show()
 * is called. Each button click first dismisses the dialog and then reports to the single stored
 * listener, with 0 for cancel and 1 for ok. show() checks whether the owning activity is destroyed
 * before displaying, where that check is available.
 */
package com.ai.fly.commopt.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ai.fly.base.BaseActivity;
import com.ai.fly.commopt.R;
import com.ai.fly.view.BiDialogInterface;

public class LockAlertDialog implements BiDialogInterface {

    private Dialog dialog;
    private ImageView aboveTitleIv;
    private ImageView belowTitleIv;
    private TextView titleTv;
    private TextView messageTv;
    private Button cancelBtn;
    private Button okBtn;
    private DialogInterface.OnClickListener clickListener;
    private Activity activity;

    public LockAlertDialog(final Activity activity) {
        this.dialog = new Dialog(activity, R.style.bi_dialog);
        this.activity = activity;
        dialog.setContentView(R.layout.bi_comm_lock_alert_dialog_layout);

        // Landscape screens get a narrower dialog, half the screen width instead of 80 percent. On
        // a portrait screen 1080 pixels wide, the width becomes 864 pixels.
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean isLandScape = (orientation == Configuration.ORIENTATION_LANDSCAPE);

        DisplayMetrics d = new DisplayMetrics();
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        display.getMetrics(d);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (d.widthPixels * (isLandScape ? 0.5 : 0.8));
        dialog.getWindow().setAttributes(p);

        // Taps outside the window do not cancel it, so a stray touch beside the alert cannot close
        // it.
        dialog.setCanceledOnTouchOutside(false);
        aboveTitleIv = (ImageView) dialog.findViewById(R.id.above_title_iv);
        belowTitleIv = (ImageView) dialog.findViewById(R.id.below_title_iv);
        titleTv = (TextView) dialog.findViewById(R.id.box_alert_dialog_title_tv);
        messageTv = (TextView) dialog.findViewById(R.id.box_alert_dialog_message_tv);
        // Lets links inside the message text respond to taps.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());

        titleTv.setVisibility(View.VISIBLE);
        // The message stays hidden until setMessage receives non-empty text, so a title-only alert
        // shows no empty message area.
        messageTv.setVisibility(View.GONE);

        cancelBtn = (Button) dialog.findViewById(R.id.box_alert_dialog_cannel_btn);
        okBtn = (Button) dialog.findViewById(R.id.box_alert_dialog_ok_btn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because the dialog is dismissed first, the listener runs after the dialog has
                // already been asked to close.
                dismiss();
                if (clickListener != null) {
                    // Index 0 marks the cancel button, and callers can tell the two buttons apart
                    // only by this number.
                    clickListener.onClick(dialog, 0);
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(dialog, 1);
                }
            }
        });
    }

    /**
     * Null or empty text is ignored, and any earlier message and its visibility stay as they were.
     */
    public LockAlertDialog setMessage(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
            messageTv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public LockAlertDialog setOkText(int textRes) {
        okBtn.setText(textRes);
        return this;
    }

    public LockAlertDialog setCancelText(int textRes) {
        cancelBtn.setText(textRes);
        return this;
    }

    public LockAlertDialog setTitle(int resId) {
        titleTv.setText(resId);
        titleTv.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one. With null, the buttons
     * still dismiss but nothing is reported.
     */
    public LockAlertDialog setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void show() {
        // Activity.isDestroyed exists only from API 17, so on older devices the check runs only
        // through BaseActivity. A plain Activity on those devices is shown without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (this.activity instanceof BaseActivity) {
                if (!((BaseActivity) this.activity).isDestroyed()) {
                    dialog.show();
                }
            } else if (this.activity instanceof Activity) {
                if (!this.activity.isDestroyed()) {
                    dialog.show();
                }
            }
        } else {
            if (this.activity instanceof BaseActivity) {
                if (!((BaseActivity) this.activity).isDestroyed()) {
                    dialog.show();
                }
            } else if (this.activity instanceof Activity) {
                dialog.show();
            }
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
