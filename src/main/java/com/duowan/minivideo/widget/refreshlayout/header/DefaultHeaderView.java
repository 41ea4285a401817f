/*
 * Drives a header made of a hint text and a spinning circle, moving between a release hint, a
 * loading hint and a reset state as av, aag and aah are called. Two flags keep the order:
 * refreshing blocks the release hint between aag and aah, and releaseHintShown lets the release
 * hint be set up only once until it is cleared. Both the minimum and the refreshing size are a
 * fixed 57 dp.
 */
package com.duowan.minivideo.widget.refreshlayout.header;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duowan.minivideo.main.R;
import com.yy.mobile.ui.utils.DensityUtil;

import net.lorvotia.kkrefreshlayout.c;

/**
 * 自定义头部视图
 */
public class DefaultHeaderView extends FrameLayout implements c {

    /**
     * Static and shared by every instance; each init rewrites it from that instance's context.
     */
    private static int refreshSize;

    private TextView hintText;
    private View circleView;
    private RotateAnimation rotateAnimation;
    private boolean refreshing;
    private boolean releaseHintShown;

    public DefaultHeaderView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DefaultHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DefaultHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        refreshSize = DensityUtil.dip2px(context, 57);
        LayoutInflater.from(context).inflate(R.layout.layout_loading_header, this);

        hintText = findViewById(R.id.refresh_hint);
        circleView = findViewById(R.id.refresh_circle);

        // One full turn each second about the view's centre, at constant speed, repeating until
        // aah cancels it.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
    }

    @Override
    public int getMinRefreshSize() {
        return refreshSize;
    }

    @Override
    public int getRefreshingSize() {
        return refreshSize;
    }

    @Override
    public void av(float progress) {
        // The progress value is not used; any call outside a refresh leads to the release hint.
        if (refreshing) {
            return;
        }

        showReleaseHint();
    }

    @Override
    public void aag() {
        refreshing = true;
        // The circle keeps spinning through loading, since only the text changes here.
        showLoadingHint();
    }

    private void showReleaseHint() {
        if (releaseHintShown) {
            return;
        }
        releaseHintShown = true;

        if (circleView.getVisibility() != VISIBLE) {
            circleView.setVisibility(VISIBLE);
        }
        circleView.startAnimation(rotateAnimation);
        hintText.setText(getContext().getString(R.string.release_to_load));
    }

    private void showLoadingHint() {
        // Cleared so the release hint can show again once aah has ended the refresh.
        releaseHintShown = false;
        hintText.setText(getContext().getString(R.string.loading));
    }

    @Override
    public void aah() {
        refreshing = false;
        releaseHintShown = false;
        // Only a running animation is cancelled and cleared, so calling aah before any hint was
        // shown changes just the two flags.
        if (rotateAnimation.hasStarted() && !rotateAnimation.hasEnded()) {
            rotateAnimation.cancel();
            circleView.clearAnimation();
        }
    }

    @Override
    public View getView() {
        return this;
    }

}
