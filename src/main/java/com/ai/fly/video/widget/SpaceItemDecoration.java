/*
 * Adds spacing to staggered-grid items, giving no offsets to positions below skipCount.
 */
package com.ai.fly.video.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int skipCount;

    public SpaceItemDecoration(int spacing) {
        this(spacing,0);
    }

    public SpaceItemDecoration(int spacing, int skipCount) {
        this.spacing = spacing;
        this.skipCount = skipCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {

        int pos = parent.getChildLayoutPosition(view);
        if(pos < skipCount){
            return;
        }

        // The cast requires the list to use a StaggeredGridLayoutManager.
        StaggeredGridLayoutManager.LayoutParams param = (StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams();

        // Span 0 gets spacing on its right and other spans on their left. With spacing 8, two
        // neighbouring columns are 16 apart, matching the 16 below each item.
        if(param.getSpanIndex() == 0){
            outRect.right = spacing;
        }else{
            outRect.left = spacing;
        }
        outRect.bottom = spacing * 2;
    }
}
