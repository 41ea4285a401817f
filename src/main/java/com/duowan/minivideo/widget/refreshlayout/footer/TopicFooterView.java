/*
 * Supplies a fixed-size load-more footer of 90 by 156 dp with an inflated layout, whose only
 * active behaviour is reporting sizes. Load more starts after a pull of 65% of its width, and the
 * maximum size is its full width. Its move, start and stop callbacks do nothing, and it reports
 * zero loading size and pull-up offset.
 */
package com.duowan.minivideo.widget.refreshlayout.footer;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.duowan.minivideo.main.R;
import com.yy.mobile.ui.utils.DensityUtil;

public class TopicFooterView extends FrameLayout implements LoadMoreFooter {

    /**
     * Static, so every instance shares these sizes, and each new footer's init overwrites them
     * with values from its own context.
     */
    private static int itemWidth;
    private static int itemHeight;

    public TopicFooterView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TopicFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopicFooterView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        itemHeight = DensityUtil.dip2px(context, 156);
        itemWidth = DensityUtil.dip2px(context, 90);

        LayoutInflater.from(context).inflate(R.layout.footer_record_topic_video, this);

        setLayoutParams(new LayoutParams(itemWidth, itemHeight));
    }

    @Override
    public int getDistanceToStartLoadMore() {
        // For example, a width of 270 px gives 270 × 0.65 = 175.5, which the cast truncates to
        // 175.
        return (int) (itemWidth * 0.65f);
    }

    @Override
    public int getMaxSize() {
        return itemWidth;
    }

    @Override
    public void onStopLoadMore() {

    }

    @Override
    public int getLoadingSize() {
        return 0;
    }

    @Override
    public void onMove(float progress) {

    }

    @Override
    public int getPullUpOffset() {
        return 0;
    }

    @Override
    public void onStartLoadMore() {

    }

    @Override
    public View getView() {
        return this;
    }

}
