/*
 * Relative layout that hosts bubble image views driven by animators, all listed in a shared
 * animators list. RemoveBubbleListener drops a bubble and its animator when its animation ends or
 * is cancelled. reset, which also runs on detach from the window, cancels what remains, removes
 * all children and disposes any held subscription.
 */
package com.bi.minivideo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bi.minivideo.main.R;
import com.yy.mobile.util.DimenConverter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BubbleView extends RelativeLayout {
    private static final int[] lightResIds = {R.drawable.light01, R.drawable.light02, R.drawable.light03, R.drawable.light04, R.drawable.light05, R.drawable.light06, R.drawable.light07};
    private static Interpolator linearInterpolator = new LinearInterpolator();
    private Disposable subscription;
    List<Animator> animators = new ArrayList<>();
    private int bubbleRadius;

    public BubbleView(Context context) {
        super(context);
        initSize(context);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSize(context);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSize(context);
    }

    private void initSize(Context context) {
        // Half of a 32 dp diameter; at density 2.0 that is 64 px, giving a radius of 32 px.
        bubbleRadius = DimenConverter.dip2px(context, 32) / 2;
    }

    private int getRandomSize() {
        // Math.random gives [0, 1), so the size runs from 12 dp to just under 29 dp; a draw of 0.5
        // gives 20.5 dp before conversion to pixels.
        return DimenConverter.dip2px(getContext(), (float) (Math.random() * 17 + 12));
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }


    public void reset() {
        clearAnimation();
        // Loops over a copy because cancelling calls RemoveBubbleListener, which removes the
        // animator from animators while the loop runs.
        for (Animator animator : new ArrayList<>(animators)) {
            animator.cancel();
        }
        animators.clear();
        removeAllViews();
        disposeSubscription();
    }

    private void disposeSubscription() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    /**
     * Both icon and parent must be set before the animator runs, as both callbacks dereference
     * them.
     */
    static class RemoveBubbleListener extends AnimatorListenerAdapter {
        ImageView icon;

        BubbleView parent;

        @Override
        public void onAnimationEnd(Animator animation) {
            parent.removeView(icon);
            parent.animators.remove(animation);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            parent.removeView(icon);
            parent.animators.remove(animation);
        }
    }
}
