/*
 * The setters only store values; nothing moves until build, which reads them at that moment, so
 * the setters must come first. Each build makes a new animator and keeps it in animator, which
 * cancel then stops.
 */
package com.duowan.minivideo.utils.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Moves a needle view along x at a steady pace: build() starts it, and onStop runs when it ends
 * or is cancelled.
 */
public class NeedleAnimationBuilder {
    private final View view;
    private float from;
    private float to;
    private long duration;
    private Runnable onStart;
    private Runnable onStop;
    private ObjectAnimator animator;

    private NeedleAnimationBuilder(View view) {
        this.view = view;
    }

    public static NeedleAnimationBuilder of(View view) {
        return new NeedleAnimationBuilder(view);
    }

    public NeedleAnimationBuilder translation(float from, float to) {
        this.from = from;
        this.to = to;
        return this;
    }

    public NeedleAnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public NeedleAnimationBuilder onStart(Runnable onStart) {
        this.onStart = onStart;
        return this;
    }

    public NeedleAnimationBuilder onStop(Runnable onStop) {
        this.onStop = onStop;
        return this;
    }

    public NeedleAnimationBuilder build() {
        animator = ObjectAnimator.ofFloat(view, "translationX", from, to);
        // A negative duration is clamped to 0, because ValueAnimator.setDuration throws on a
        // negative value.
        animator.setDuration(Math.max(0, duration));
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            // This flag makes onStop run at most once per animator: a cancel calls
            // onAnimationCancel and then onAnimationEnd, and both lead here.
            private boolean stopped;

            @Override
            public void onAnimationStart(Animator animation) {
                if (onStart != null) {
                    onStart.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel goes through the same stop handling as a normal end.
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!stopped && onStop != null) {
                    stopped = true;
                    onStop.run();
                }
            }
        });
        animator.start();
        return this;
    }

    /**
     * Before build there is no animator, so this does nothing; after build, cancelling fires
     * onStop through the listener.
     */
    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
