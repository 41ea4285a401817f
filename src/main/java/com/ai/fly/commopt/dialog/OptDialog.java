/*
 * Shows a single image in a modal dialog that acts as one large button: tapping the image
 * dismisses the dialog and reports index 1 to the stored listener. The constructor sizes the
 * window and wires the tap. loadImage fills the image from a URL through the app's image loader,
 * and show() displays the dialog after checking that the owning activity is not destroyed, where
 * that check exists.
 */
package com.ai.fly.commopt.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ai.fly.base.BaseActivity;
import com.ai.fly.commopt.R;
import com.ai.fly.utils.ImageLoaderFactory;
import com.ai.fly.view.BiDialogInterface;
import com.bumptech.glide.load.resource.bitmap.CenterInside;

public class OptDialog implements BiDialogInterface {

    private Dialog dialog;
    private ImageView imageView;
    private DialogInterface.OnClickListener clickListener;
    private Activity activity;

    public OptDialog(final Activity activity) {
        this.dialog = new Dialog(activity, R.style.bi_dialog);
        this.activity = activity;
        dialog.setContentView(R.layout.bi_comm_opt_dialog_layout);

        int orientation = activity.getResources().getConfiguration().orientation;
        boolean isLandScape = (orientation == Configuration.ORIENTATION_LANDSCAPE);

        DisplayMetrics d = new DisplayMetrics();
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        display.getMetrics(d);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (d.widthPixels * (isLandScape ? 0.5 : 0.8));
        // Height follows a 340:480 aspect ratio in integer arithmetic. A width of 864 gives 864 *
        // 480 / 340 = 1219 pixels, with the fraction dropped.
        p.height = p.width * 480 / 340;
        dialog.getWindow().setAttributes(p);

        // Unlike the alert dialogs, a tap outside closes this one, and that path never calls the
        // click listener.
        dialog.setCanceledOnTouchOutside(true);

        imageView = (ImageView) dialog.findViewById(R.id.image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (clickListener != null) {
                    // Index 1 is the only value this dialog ever reports.
                    clickListener.onClick(dialog, 1);
                }
            }
        });
    }

    public OptDialog setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }


    /**
     * Hands loading to ImageLoaderFactory along with a default cover drawable and CenterInside
     * scaling. CenterInside fits the whole image inside the view without cropping it.
     */
    public void loadImage(String imgUrl) {
        ImageLoaderFactory
                .create(activity)
                .load(imageView, imgUrl, R.drawable.default_cover_bg, new CenterInside());
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void show() {
        // This branch exists because Activity.isDestroyed is only available from API 17. Below
        // that level, a plain Activity is shown without the check.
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
