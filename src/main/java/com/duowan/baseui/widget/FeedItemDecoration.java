package com.duowan.baseui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the first feed below the header that lies over the list's top (topOffset pixels high).
 */
public class FeedItemDecoration extends RecyclerView.ItemDecoration {
    private final int topOffset;

    public FeedItemDecoration(int topOffset) {
        this.topOffset = topOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, parent.getChildAdapterPosition(view) == 0 ? topOffset : 0, 0, 0);
    }
}
