/*
 * Fixed-size refresh header that shows header_record_topic_video in a frame of 90 by 156 dp, the
 * same size as TopicVideoFooterView. Its refresh trigger distance is 65% of its width. Its move,
 * start and stop callbacks do nothing, and its refreshing size is zero.
 */
package com.duowan.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.widget.refreshlayout.header.RefreshHeader;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DensityUtil;

/**
 * TopicHeaderView
 */

public class TopicVideoHeaderView extends FrameLayout implements RefreshHeader {
    /**
     * Resolved once when the class loads, using the application context's density.
     */
    private final static int headerWidth = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 90);
    private final static int headerHeight = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 156);

    public TopicVideoHeaderView(Context context) {
        super(context);
        init(context);
    }

    public TopicVideoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopicVideoHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.header_record_topic_video, this);
        setLayoutParams(new FrameLayout.LayoutParams(headerWidth, headerHeight));
    }

    @Override
    public int getDistanceToStartRefresh() {
        // Based on the width, not the height: a 270 px width reports 175.
        return (int) (headerWidth * 0.65f);
    }

    @Override
    public void onStartRefresh() {

    }

    @Override
    public void onStopRefresh() {

    }

    @Override
    public void onMove(float distanceY) {

    }

    @Override
    public int getRefreshingSize() {
        return 0;
    }

    @Override
    public View getView() {
        return this;
    }

}
