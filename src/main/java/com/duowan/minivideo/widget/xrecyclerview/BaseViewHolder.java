package com.duowan.minivideo.widget.xrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The rows of the feed lists that {@link FeedsRecyclerView} shows.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
