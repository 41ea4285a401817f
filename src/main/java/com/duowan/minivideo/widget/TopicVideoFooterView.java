/*
 * Fixed-size load-more footer that shows footer_record_topic_video in a frame of 90 by 156 dp. It
 * reports its maximum size as its width and its load-more trigger distance as 65% of that width.
 * Its move, start and stop callbacks do nothing, and it reports a loading size and pull-up offset
 * of zero.
 */
package com.duowan.minivideo.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.widget.refreshlayout.footer.LoadMoreFooter;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DensityUtil;

/**
 * TopicFooter
 */

public class TopicVideoFooterView extends FrameLayout implements LoadMoreFooter {
    /**
     * Computed once when the class loads, from the application context's density, so BasicConfig
     * must already hold that context. Example: at density 3.0, 90 dp is about 270 px.
     */
    private final static int footerWidth = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 90);
    private final static int footerHeight = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 156);

    public TopicVideoFooterView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TopicVideoFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopicVideoFooterView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.footer_record_topic_video, this);
        // These params apply until a parent adds the view with params of its own, which replace
        // them.
        setLayoutParams(new FrameLayout.LayoutParams(footerWidth, footerHeight));
    }

    @Override
    public int getMaxSize() {
        return footerWidth;
    }

    @Override
    public int getDistanceToStartLoadMore() {
        // Example: a width of 270 px gives 175.5, truncated to 175.
        return (int) (footerWidth * 0.65f);
    }

    @Override
    public void onStartLoadMore() {

    }

    @Override
    public int getPullUpOffset() {
        return 0;
    }

    @Override
    public void onStopLoadMore() {

    }

    @Override
    public void onMove(float distanceY) {

    }

    @Override
    public int getLoadingSize() {
        return 0;
    }

    @Override
    public View getView() {
        return this;
    }

}
