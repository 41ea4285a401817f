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

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.bi.baseui.imageview.SafetyLottieView;

/**
 * Progress dialog whose text is the last non-empty message followed by the current percentage.
 */
public class BiugoProgressDialog implements BiProgressDialogInterface {
    private Activity activity;
    private Dialog dialog;
    private TextView messageView;
    private ProgressBar progressBar;
    private View cancelButton;
    private SafetyLottieView lottieView;

    private CharSequence message;

    @Override
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // With message "Uploading " and progress 42 the text becomes "Uploading 42%". If no
        // message was ever set, %s renders null as "null".
        messageView.setText(String.format("%s%d%s", message, progress, "%"));
    }

    @Override
    public BiProgressDialogInterface setMessage(CharSequence message) {
        // Null or empty messages are ignored, so the previous text and percentage prefix stay.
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
        // Reads back the resolved string so setProgress can use it as the prefix.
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
        // Showing is skipped for a finishing activity, and any error from show or the animation is
        // only logged.
        if(activity != null && !activity.isFinishing()) {
            try {
                dialog.show();
                playAnimation();
            } catch (Throwable e) {
                tv.athena.klog.api.b.a("BiugoProgressDialog", "Show Dialog Error!", e);
            }
        }
    }

    private void playAnimation() {
        if(lottieView == null) {
            return ;
        }

        lottieView.d();
        lottieView.h();

        lottieView.a(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tv.athena.klog.api.b.b("LottieView", "onAnimationEnd " + lottieView.getFrame() + " Max: " + lottieView.getMaxFrame());
            }
        });
        lottieView.a((ValueAnimator.AnimatorUpdateListener) animation -> clampFrameRange(animation));
        lottieView.a((LottieOnCompositionLoadedListener) composition -> logCompositionLoaded(composition));

        // Loops indefinitely; clampFrameRange narrows the range after the first pass.
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        lottieView.a(0, Integer.MAX_VALUE);

        lottieView.b();
        tv.athena.klog.api.b.c("LottieView", "playAnimation " + lottieView.getFrame());
    }

    // Once past frame 89, keep the loop running from frame 89 onward.
    private void clampFrameRange(ValueAnimator animation) {
        // The getMinFrame check makes the range change happen once rather than on every update.
        if (lottieView.getFrame() > 89 && lottieView.getMinFrame() != 89) {
            lottieView.a(89, Integer.MAX_VALUE);
        }
        tv.athena.klog.api.b.c("LottieView", "onAnimationUpdate " + lottieView.getFrame());
    }

    private static void logCompositionLoaded(LottieComposition composition) {
        // A null composition has nothing to log.
        if (composition == null) {
            return;
        }
        tv.athena.klog.api.b.b(
          "LottieView",
          "LottieOnCompositionLoaded %s Frame: %s FrameRate:%s",
          composition,
                composition.k(),
                composition.f()
        );
    }

    @Override
    public void dismiss() {
        // Unlike playAnimation, lottieView is used here without a null check, so it must be
        // non-null when dismissing.
        dialog.dismiss();
        lottieView.g();
        lottieView.d();
        lottieView.c();
        lottieView.h();
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }

}
