package com.duowan.minivideo.main.feeds.holder;

import android.view.View;

import com.duowan.minivideo.widget.xrecyclerview.BaseViewHolder;

/**
 * A feed row that plays a video: {@link com.duowan.minivideo.widget.xrecyclerview.FeedsRecyclerView}
 * picks the row to play by where its video view (and the extra view under it) stand on screen.
 */
public class FeedViewHolder extends BaseViewHolder {
    public View videoView;
    public View extraView;

    public FeedViewHolder(View itemView) {
        super(itemView);
    }
}
