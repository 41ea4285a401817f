/*
 * Shows a dialog with a text message, a progress bar, a cancel button and a Lottie animation.
 * Callers set the message and listener through chained setters, then call show, and push updates
 * through setProgress. Showing plays the animation with fresh listeners, and dismissing cancels it
 * and removes every listener type.
 */
package com.ai.fly.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.ai.fly.R;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.bi.baseui.imageview.SafetyLottieView;

import tv.athena.klog.api.KLog;

public class BiugoProgressDialog implements BiProgressDialogInterface {
    private Activity activity;
    private Dialog dialog;
    private TextView messageView;
    private ProgressBar progressBar;
    private View cancelButton;
    private SafetyLottieView lottieView;

    /**
     * Remembered so setProgress can prefix the percentage with it.
     */
    private CharSequence message;

    public BiugoProgressDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.bi_dialog);
        dialog.setContentView(R.layout.biugo_progress_dialog_layout);
        messageView = dialog.findViewById(R.id.progress_tv);
        progressBar = dialog.findViewById(R.id.progress_pb);
        cancelButton = dialog.findViewById(R.id.progress_cancle);
        lottieView = dialog.findViewById(R.id.progress_lottie);
    }

    @Override
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // Builds the text as message, number and percent sign: message "Uploading " with progress
        // 40 reads "Uploading 40%".
        messageView.setText(String.format("%s%d%s", message, progress, "%"));
    }

    @Override
    public BiProgressDialogInterface setMessage(CharSequence message) {
        // Null or empty text is ignored, so the view and the cached prefix keep their previous
        // value.
        if(!TextUtils.isEmpty(message) ) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
            this.message = message;
        }
       return this;
    }

    @Override
    public BiProgressDialogInterface setMessage(@StringRes int message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        // Reading the text back from the view caches the resolved resource string as the prefix
        // for setProgress.
        this.message = messageView.getText().toString();
        return this;
    }

    @Override
    public BiProgressDialogInterface setOnCancelClickListener(View.OnClickListener cancelListener) {
        cancelButton.setOnClickListener(cancelListener);
        return this;
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void show() {
        if(activity != null && !activity.isFinishing()) {
            // Any failure while showing, such as a window error, is logged instead of thrown to
            // the caller.
            try {
                dialog.show();
                playAnimation();
            } catch (Throwable e) {
                KLog.e("BiugoProgressDialog", "Show Dialog Error!", e);
            }
        }
    }

    private void playAnimation() {
        if(lottieView == null) {
            return ;
        }

        // Old listeners are cleared first so that showing again does not stack duplicate
        // callbacks.
        lottieView.removeAllUpdateListeners();
        lottieView.removeAllAnimatorListeners();

        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                KLog.i("LottieView", "onAnimationEnd " + lottieView.getFrame() + " Max: " + lottieView.getMaxFrame());
            }
        });
        lottieView.addAnimatorUpdateListener((ValueAnimator.AnimatorUpdateListener) animation -> clampFrameRange(animation));
        lottieView.addLottieOnCompositionLoadedListener((LottieOnCompositionLoadedListener) composition -> logCompositionLoaded(composition));

        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        // Resets the range to start at frame 0, undoing the narrowing that clampFrameRange applied
        // during an earlier show.
        lottieView.setMinAndMaxFrame(0, Integer.MAX_VALUE);

        lottieView.playAnimation();
        KLog.d("LottieView", "playAnimation " + lottieView.getFrame());
    }

    // Once past frame 89, keep the loop running from frame 89 onward.
    private void clampFrameRange(ValueAnimator animation) {
        // The min-frame check makes the range change happen once rather than on every update. For
        // example, on reaching frame 90 the minimum becomes 89, so frames 0 to 88 play once and
        // later repeats loop from 89.
        if (lottieView.getFrame() > 89 && lottieView.getMinFrame() != 89) {
            lottieView.setMinAndMaxFrame(89, Integer.MAX_VALUE);
        }
        KLog.d("LottieView", "onAnimationUpdate " + lottieView.getFrame());
    }

    private static void logCompositionLoaded(LottieComposition composition) {
        // The listener can receive null, which is skipped rather than logged.
        if (composition == null) {
            return;
        }
        KLog.i(
          "LottieView",
          "LottieOnCompositionLoaded %s Frame: %s FrameRate:%s",
          composition,
                composition.getEndFrame(),
                composition.getFrameRate()
        );
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
        // Cancelling and removing all three listener kinds leaves the view idle and ready for the
        // next playAnimation.
        lottieView.cancelAnimation();
        lottieView.removeAllUpdateListeners();
        lottieView.removeAllLottieOnCompositionLoadedListener();
        lottieView.removeAllAnimatorListeners();
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }

}
