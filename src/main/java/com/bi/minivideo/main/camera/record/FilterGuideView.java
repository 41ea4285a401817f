/*
 * Inflates a guide layout and slides its image back and forth in an endless loop. Attaching to a
 * window starts the animation again if it is not running, and detaching cancels it. A touch that
 * reaches this view's own onTouchEvent hides the view and stops the animation, and the event is
 * still passed on.
 */
package com.bi.minivideo.main.camera.record;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bi.minivideo.main.R;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

/**
 *@Description:滤镜引导页
 */
public class FilterGuideView extends RelativeLayout {
    private ImageView guideImage;
    private ObjectAnimator animator;

    public FilterGuideView(Context context) {
        this(context, null);
    }

    public FilterGuideView(Context context, @Nullable  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterGuideView(Context context, @Nullable  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View rootView = LayoutInflater.from(context).
                inflate(R.layout.filter_guide_view_layout, this, true);

        bindViews(rootView);
    }

    private void bindViews(View itemView) {
        guideImage = itemView.findViewById(R.id.filter_guide_iv);

        // The animation starts during construction, as soon as the views are bound and before the
        // view is attached to a window.
        startGuideAnimation(guideImage);

    }

    @SuppressLint("WrongConstant")
    private void startGuideAnimation(View target) {
        // Each 2000 ms cycle moves the image from -20dp to +40dp and back to -20dp.
        animator = ObjectAnimator.ofFloat(target, "translationX",
                -ResolutionUtils.convertDpToPixel(20f, getContext()),
                ResolutionUtils.convertDpToPixel(40f, getContext()),
                -ResolutionUtils.convertDpToPixel(20f, getContext()));

        animator.setDuration(2000);
        // -1 equals ValueAnimator.INFINITE, so the cycle repeats until it is cancelled.
        animator.setRepeatCount(-1);
        animator.setRepeatMode(-1);
        animator.start();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This restarts an animation that a detach cancelled. A null animator means a touch
        // already dismissed the guide, so nothing restarts.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This view never intercepts, so touches go to its children first, and only the touches
        // they leave unconsumed reach onTouchEvent.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MLog.info("FilterGuideView", "onTouchEvent ");
        setVisibility(GONE);
        // Only a running animator is cancelled and nulled. Nulling it keeps onAttachedToWindow
        // from starting it again after the guide has been dismissed.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }

        return super.onTouchEvent(event);
    }
}
