/*
 * Provides a load-more footer for a SmartRefresh layout, made of a hint label and a circle view
 * spun by one shared, endlessly repeating rotation. The refresh layout drives it through
 * onStateChanged, which shows and spins the circle on pull-up and updates the hint, and through
 * onFinish, which stops the spin and shows the load result. The noMoreData flag, set through
 * setNoMoreData, overrides both: while it is true, the footer keeps its end-of-data text and
 * ignores state and finish calls. Most other callbacks do nothing.
 */
package com.dorvarex.callme.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvarex.callme.framework.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import tv.athena.live.utils.DensityUtils;

public class CommonFooter extends FrameLayout implements RefreshFooter {
    private View rootView;
    private TextView hintView;
    private View circleView;
    private RotateAnimation rotateAnimation;
    /**
     * Set only by setNoMoreData; while true, onStateChanged and onFinish leave the views
     * untouched.
     */
    private boolean noMoreData;

    public CommonFooter(@NonNull Context context) {
        this(context, null);
    }

    public CommonFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonFooter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true, inflate adds the layout to this frame and returns this frame, so
        // rootView is the footer itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.framework_layout_common_footer, this, true);
        hintView = rootView.findViewById(R.id.refresh_hint);
        circleView = rootView.findViewById(R.id.refresh_circle);
        // The pivot is the view's centre, and the rotation is one turn every 1000 ms at constant
        // speed, repeated forever, so it stops only when cancelled.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
        // Forces at least 60 dp, converted to pixels, whatever height the layout file gives.
        setMinimumHeight(DensityUtils.dp2px(getContext(), 60f));
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (!noMoreData) {
            // Cancels only a running animation; clearAnimation also detaches it from circleView,
            // so the next pull-up starts it again from 0 degrees.
            if (rotateAnimation.hasStarted() && !rotateAnimation.hasEnded()) {
                rotateAnimation.cancel();
                circleView.clearAnimation();
            }
            circleView.setVisibility(GONE);
            if (success) {
                hintView.setText("加载成功");
            } else {
                hintView.setText("加载失败");
            }
        }
        // Returned even when noMoreData is set; the layout waits 500 ms before closing the footer,
        // which keeps the result text visible.
        return 500;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (this.noMoreData) {
            if (rotateAnimation.hasStarted() && !rotateAnimation.hasEnded()) {
                rotateAnimation.cancel();
                circleView.clearAnimation();
            }
            circleView.setVisibility(GONE);
            hintView.setText("无更多数据");
        }
        // Tells the layout that the footer has handled the no-more-data state itself.
        return true;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (!noMoreData) {
            switch (newState) {
                case PullUpToLoad:
                    if (circleView.getVisibility() != VISIBLE) {
                        circleView.setVisibility(VISIBLE);
                    }
                    // Restarts the rotation on each entry into PullUpToLoad; it keeps spinning
                    // through ReleaseToLoad and Loading until onFinish or setNoMoreData cancels
                    // it.
                    circleView.startAnimation(rotateAnimation);
                    hintView.setText("上拉加载");
                    break;
                case ReleaseToLoad:
                    hintView.setText("释放加载");
                    break;
                case Loading:
                    hintView.setText("正在加载");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.a;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @NonNull
    @Override
    public View getView() {
        // The footer is its own view, so the layout places this frame directly.
        return this;
    }
}
