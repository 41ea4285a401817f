/*
 * Fixed-size header view for the refresh layout that inflates its own content. Its size is 90 by
 * 156 dp, converted to pixels once when the class loads. The header only reports a pull threshold
 * derived from that width. Its scroll and refresh callbacks do nothing, so it shows static content
 * while being pulled.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.minivideo.main.R;
import com.bi.minivideo.widget.refreshlayout.header.VHHeaderView;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DensityUtil;

public class TopicVideoHeaderView extends FrameLayout implements VHHeaderView {
    /**
     * Computed from the app context held by BasicConfig, so that context must be available before
     * this class is first loaded.
     */
    private static final int widthPx = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 90f);
    private static final int heightPx = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 156f);

    public TopicVideoHeaderView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TopicVideoHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopicVideoHeaderView(@NonNull Context context,
                                @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public int getDistanceToStartRefresh() {
        // Refresh starts once the pull passes 65% of the header width, e.g. 117 px when the 90 dp
        // width comes to 180 px.
        return (int) (widthPx * 0.65f);
    }

    @Override
    public int getRefreshingSize() {
        return 0;
    }

    @Override
    public void onScroll(float fraction) {

    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public void startRefresh() {

    }

    @Override
    public View getView() {
        return this;
    }

    private void initView(@NonNull final Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated straight into this FrameLayout, and then its own layout params
        // are set to the fixed pixel size.
        inflater.inflate(R.layout.header_record_topic_video, this);
        final FrameLayout.LayoutParams layoutParams = new LayoutParams(widthPx, heightPx);
        setLayoutParams(layoutParams);
    }
}
