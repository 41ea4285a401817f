package com.bi.minivideo.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one animation over several views: the properties set are animated together, for the given
 * duration, with start and stop callbacks.
 */
public class ViewAnimator {

    public interface Listener {
        void call();
    }

    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    private long duration = 300;
    private Listener startListener;
    private Listener stopListener;
    private AnimatorSet set;

    private ViewAnimator(View[] views) {
        this.views = views;
    }

    public static ViewAnimator animate(View[] views) {
        return new ViewAnimator(views);
    }

    public ViewAnimator translationX(float... values) {
        for (View view : views) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, values);
            animator.setInterpolator(new LinearInterpolator());
            animators.add(animator);
        }
        return this;
    }

    public ViewAnimator duration(long millis) {
        this.duration = millis;
        return this;
    }

    public ViewAnimator onStart(Listener listener) {
        this.startListener = listener;
        return this;
    }

    public ViewAnimator onStop(Listener listener) {
        this.stopListener = listener;
        return this;
    }

    public ViewAnimator start() {
        set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) {
                    startListener.call();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.call();
                }
            }
        });
        set.start();
        return this;
    }

    public void cancel() {
        if (set != null) {
            set.cancel();
        }
    }
}
