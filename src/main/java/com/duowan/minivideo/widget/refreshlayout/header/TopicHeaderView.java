/*
 * Supplies a fixed header of 90 by 156 dp with an inflated layout, whose only behaviour is sizing.
 * Refresh starts after a pull of 65% of its width, and the header reports a refreshing size of
 * zero. Its move, start and stop callbacks are empty.
 */
package com.duowan.minivideo.widget.refreshlayout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.duowan.minivideo.main.R;
import com.yy.mobile.ui.utils.DensityUtil;

public class TopicHeaderView extends FrameLayout implements RefreshHeader {

    /**
     * Static, so every instance shares these sizes, and each init rewrites them from its own
     * context.
     */
    private static int itemWidth;
    private static int itemHeight;

    public TopicHeaderView(Context context) {
        super(context);
        init(context);
    }

    public TopicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopicHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        itemHeight = DensityUtil.dip2px(context, 156);
        itemWidth = DensityUtil.dip2px(context, 90);

        LayoutInflater.from(context).inflate(R.layout.header_record_topic_video, this);

        setLayoutParams(new LayoutParams(itemWidth, itemHeight));
    }

    @Override
    public int getDistanceToStartRefresh() {
        // For example, a width of 180 px gives 180 × 0.65 = 117 px.
        return (int) (itemWidth * 0.65f);
    }

    @Override
    public int getRefreshingSize() {
        return 0;
    }

    @Override
    public void onMove(float progress) {

    }

    @Override
    public void onStartRefresh() {

    }

    @Override
    public void onStopRefresh() {

    }

    @Override
    public View getView() {
        return this;
    }

}
