/*
 * Fixed-size topic header that inflates its layout and sets its own layout size to the width and
 * height DensityUtil.dip2px gives for 90 and 156. Refresh starts once the pull reaches 65% of that
 * width, and the refreshing size is 0. Its scroll and refresh callbacks do nothing, so it keeps no
 * refresh state.
 */
package com.bi.minivideo.widget.refreshlayout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bi.minivideo.main.R;
import com.yy.mobile.ui.utils.DensityUtil;

/**
 *@Description: 下拉刷新话题
 */
public class TopicHeaderView extends FrameLayout implements VHHeaderView {

    /**
     * Static, so all instances share these, and each construction overwrites them.
     */
    private static int height;
    private static int width;


    public TopicHeaderView(Context context) {
        super(context);
        initViews(context);
    }

    public TopicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TopicHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context){
        height = DensityUtil.dip2px(context, 156);
        width = DensityUtil.dip2px(context, 90);
        LayoutInflater.from(context).inflate(R.layout.header_record_topic_video, this);

        LayoutParams layoutParams = new LayoutParams(width, height);
        setLayoutParams(layoutParams);
    }

    @Override
    public int getDistanceToStartRefresh() {
        // Truncated to int; a width of 270 px gives 175.
        return (int) (width * 0.65f);
    }

    /**
     * @return 刷新中的尺寸
     */
    @Override
    public int getRefreshingSize() {
        return 0;
    }

    /**
     * 下拉的回调
     */
    @Override
    public void onScroll(float scrollY) {

    }

    /**
     * 开始刷新 回调
     */
    @Override
    public void startRefresh() {

    }

    /**
     * 停止下拉刷新
     */
    @Override
    public void stopRefresh() {

    }

    @Override
    public View getView() {
        return this;
    }

}
