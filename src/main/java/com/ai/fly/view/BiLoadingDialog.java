/*
 * Shows a modal dialog with a looping frame animation on an image view. The animation starts only
 * when the dialog is actually shown and is torn down on dismiss, when pending handler work is also
 * dropped.
 */
package com.ai.fly.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.ai.fly.R;

public class BiLoadingDialog implements BiDialogInterface {

    private Activity activity;
    private Dialog dialog;
    private AnimationDrawable animationDrawable;
    private ImageView loadingImage;
    /**
     * These two fields are package-private so that DismissRunnable can run the cancel listener
     * with this view before dismissing.
     */
    View cancelView;
    View.OnClickListener cancelListener;
    private Handler handler;

    @Override
    public Dialog getDialog() {
        return dialog;
    }


    @Override
    public void show() {
        if(activity != null && !activity.isFinishing()) {
            dialog.show();
            startAnimation();
        }
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
        stopAnimation();
        if(handler != null) {
            // Passing null removes every pending callback and message on this handler, so nothing
            // queued earlier runs after the dialog is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }

    private void startAnimation() {
        // The drawable is fetched again after each stop, because stopAnimation clears both the
        // field and the image.
        if (animationDrawable == null) {
            loadingImage.setImageResource(R.drawable.q_friend_loading_anim);
            animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
        }
        animationDrawable.start();
        // Turning off one-shot makes the frames loop until stopAnimation is called.
        animationDrawable.setOneShot(false);
    }

    private void stopAnimation() {
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }
        loadingImage.setImageDrawable(null);
    }

}
