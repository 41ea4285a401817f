/*
 * Fixed-size footer that inflates the topic-video footer layout and sets its own layout size to
 * the width and height DensityUtil.dip2px gives for 90 and 156. Its load-more distance is derived
 * from that width, its loading and auto-load sizes are 0, and its scroll, loading and no-more
 * callbacks do nothing, so it keeps no loading state.
 */
package com.bi.minivideo.widget.refreshlayout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.minivideo.main.R;
import com.yy.mobile.ui.utils.DensityUtil;

/**
 *@Description: 加载更多
 */
public class TopicFooterView extends FrameLayout implements VHFooterView {

    /**
     * Static, so every instance shares these, and each construction overwrites them with values
     * computed from its own context.
     */
    private static int height;
    private static int width;

    public TopicFooterView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public TopicFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TopicFooterView(@NonNull Context context, @Nullable AttributeSet attrs,
                           @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context){
        height = DensityUtil.dip2px(context, 156);
        width = DensityUtil.dip2px(context, 90);
        LayoutInflater.from(context).inflate(R.layout.footer_record_topic_video, this);

        LayoutParams layoutParams = new LayoutParams(width, height);
        setLayoutParams(layoutParams);
    }

    @Override
    public int getMaxSize() {
        return width;
    }

    @Override
    public int getDistanceToStartLoadMore() {
        // Load-more starts at 65% of the width, truncated to int; a width of 270 px gives 175.5,
        // which becomes 175.
        return (int) (width * 0.65f);
    }

    @Override
    public int getLoadingSize() {
        return 0;
    }

    @Override
    public int autoLoadOnEndSize() {
        return 0;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onScroll(float scrollY) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showNoMore() {

    }


}
