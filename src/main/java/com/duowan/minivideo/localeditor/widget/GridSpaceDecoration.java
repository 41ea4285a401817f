/*
 * Adds gaps between the cells of a StaggeredGridLayoutManager grid. getItemOffsets splits
 * horizontalSpace across a row so that each cell gets the same total side inset, and it adds
 * verticalSpace below every cell. Full-span cells, and views under any other layout manager, get
 * no offsets from it.
 */
package com.duowan.minivideo.localeditor.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Even gaps between the cells of a grid's columns (and at its edges when asked), and a gap below
 * each row.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;
    private boolean includeEdge;

    public GridSpaceDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (!(manager instanceof StaggeredGridLayoutManager)
                || !(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.isFullSpan()) {
            return;
        }
        int spans = ((StaggeredGridLayoutManager) manager).getSpanCount();
        int column = params.getSpanIndex();
        if (includeEdge) {
            // With edges, take spans 3 and space 30: columns 0, 1 and 2 get left/right insets of
            // 30/10, 20/20 and 10/30. Every gap between cells and both outer edges come to 30.
            outRect.left = horizontalSpace - column * horizontalSpace / spans;
            outRect.right = (column + 1) * horizontalSpace / spans;
        } else {
            // Without edges, the same numbers give 0/20, 10/10 and 20/0: gaps of 30 between cells
            // and none at the edges. Integer division rounds down when the space is not a multiple
            // of spans.
            outRect.left = column * horizontalSpace / spans;
            outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spans;
        }
        outRect.bottom = verticalSpace;
    }
}
