/*
 * Shows an inflated guide image that slides left and right on an endless loop until the user
 * touches the view, which hides it and drops the animation. The animator is built and started in
 * the constructor, cancelled on detach and started again on reattach as long as it still exists.
 * After a touch the field is null, so a later attach does not bring the animation back.
 */
package com.duowan.minivideo.main.camera.record;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.minivideo.main.R;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

/**
 * @Description: 滤镜引导
 */
public class FilterGuideView extends RelativeLayout {
    private static final String TAG = "FilterGuideView";
    private ImageView guideImage;
    /**
     * Null once a touch has dismissed the guide, which is why every use checks for null first.
     */
    private ObjectAnimator guideAnimator;

    public FilterGuideView(Context context) {
        this(context, null);
    }

    public FilterGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater factory = LayoutInflater.from(context);
        View root = factory.inflate(R.layout.filter_guide_view_layout, this, true);
        initView(root);
    }

    private void initView(View root){
        guideImage = (ImageView)root.findViewById(R.id.filter_guide_iv);
        startGuideAnimation(guideImage);
    }
    @SuppressLint("WrongConstant")
    private void startGuideAnimation(View deltaView){
        // The image travels from 20dp left of its laid-out spot to 40dp right and back within each
        // 2000ms cycle; at a density of 2 that is -40px, then 80px, then -40px.
        float dpFLeft = ResolutionUtils.convertDpToPixel(20f, getContext());
        float dpFRight = ResolutionUtils.convertDpToPixel(40f, getContext());
        guideAnimator = ObjectAnimator.ofFloat(deltaView, "translationX",-dpFLeft,dpFRight,-dpFLeft);
        guideAnimator.setDuration(2000);
        guideAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        guideAnimator.setRepeatMode(ObjectAnimator.INFINITE);
        guideAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cancelling on detach leaves isStarted false, so the loop resumes each time the view is
        // attached to a window again.
        if (guideAnimator != null && !guideAnimator.isStarted()) {
            guideAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (guideAnimator != null) {
            guideAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never takes events away from the child image, so a touch that no child consumes falls
        // through to onTouchEvent below.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MLog.info(TAG, "onTouchEvent ");
        // Any touch event reaching this view, not only a completed tap, hides the guide and ends
        // the animation.
        setVisibility(GONE);
        if (guideAnimator != null && guideAnimator.isRunning()) {
            guideAnimator.cancel();
            guideAnimator = null;
        }
        return super.onTouchEvent(event);
    }
}
