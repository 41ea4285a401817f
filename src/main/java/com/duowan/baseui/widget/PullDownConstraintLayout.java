/*
 * Acts as a nested-scrolling parent that turns overscroll of a scrolling child into a pull-down
 * gesture. Downward scroll the child could not consume accumulates as a negative pullDistance,
 * reported as a fraction of this layout's height. Scrolling back up is consumed here first to
 * retract the pull. When the nested scroll stops mid-pull, a short animation settles the fraction
 * to 1 or 0. The fraction either translates the whole layout vertically or goes to an
 * OnPullDownListener instead.
 */
package com.duowan.baseui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class PullDownConstraintLayout extends ConstraintLayout implements NestedScrollingParent {
    private OnPullDownListener listener = null;
    private int pullDistance = 0;
    private int totalConsumedY = 0;
    private ValueAnimator mValueAnimator = null;
    private boolean expanding = true;
    private NestedScrollingParentHelper nestedScrollHelper = new NestedScrollingParentHelper(this);
    public PullDownConstraintLayout(Context context) {
        super(context);
    }

    public PullDownConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullDownConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPullDownloadListener(OnPullDownListener listener){
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children only dispatch nested scroll events to this parent once nested scrolling is
        // enabled on them, and that View method exists from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                view.setNestedScrollingEnabled(true);
            }
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        nestedScrollHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        nestedScrollHelper.onStopNestedScroll(target);
        // The distance is negated. A pull of -200px in a 1000px-tall layout gives 0.2, which is at
        // least 0.15, so it animates out to 1; -100px gives 0.1 and animates back to 0. Exactly 0
        // or 1 needs no settling. pullDistance is then reset for the next gesture.
        float progress = -(float)pullDistance / getMeasuredHeight();
        if (progress > 0f && progress < 1f && pullDistance != 0){
            animateTo(progress >= 0.15, progress);
        }
        pullDistance = 0;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // dyUnconsumed is negative when the child is at its top and the finger drags down, so
        // pullDistance goes below zero. Positive leftovers make it positive and are not reported
        // as progress.
        pullDistance += dyUnconsumed;
        totalConsumedY += dyConsumed;
        if (pullDistance <= 0 && dyUnconsumed != 0){
            setPullProgress((float) -pullDistance /getMeasuredHeight());
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // A new scroll step stops any settle animation, so the finger takes over from where the
        // animation was.
        if (mValueAnimator != null){
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
        // While pulled, upward scroll is taken by this layout first. For example, pullDistance -30
        // and dy 50 overshoot by 20. Only 30 is marked consumed, the remaining 20 goes back to the
        // child, and the pull ends at 0.
        if (pullDistance < 0 && dy > 0) {
            pullDistance += dy;
            consumed[1] = dy;
            if (pullDistance > 0){
                consumed[1] -= pullDistance;
                pullDistance = 0;
            }
            setPullProgress((float) -pullDistance /getMeasuredHeight());
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Only a pure vertical axis is accepted; a request that combines both axes is refused.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedScrollHelper.getNestedScrollAxes();
    }

    private void animateTo(boolean out, float p){
        // A request in the direction already animating is ignored, so the running animation is not
        // restarted from p.
        if (mValueAnimator != null && expanding == out && mValueAnimator.isRunning()) {
            return;
        }
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
        if (out) {
            mValueAnimator = ValueAnimator.ofFloat(p, 1f);
        } else {
            mValueAnimator = ValueAnimator.ofFloat(p, 0f);
        }
        mValueAnimator.setInterpolator(new DecelerateInterpolator());
        mValueAnimator.setDuration(200);
        // Each frame forwards the animated fraction to setPullProgress over 200ms with
        // deceleration.
        mValueAnimator.addUpdateListener(animation -> updatePull(animation));

        expanding = out;

        mValueAnimator.start();
    }
    private void updatePull(ValueAnimator animation) {
        float val = (float) animation.getAnimatedValue();
        setPullProgress(val);
    }

    protected void setPullProgress(float progress) {
        if (listener == null) {
            // Without a listener the layout itself moves down by its height times progress; for
            // example, 0.5 of 800px is 400px.
            setTranslationY(getMeasuredHeight() * progress);
        } else {
            listener.onPullDown(progress);
        }
    }

    public interface OnPullDownListener {
        void onPullDown(float percent);
    }
}
