package com.yy.bimodule.resourceselector.resource.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Even gaps between the cells of a grid; edge is the gap along the grid's outer sides. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int edge;
    private boolean includeHorizontalEdge = true;
    private boolean includeVerticalEdge = true;

    public GridSpacingDecoration(int spacing, int edge) {
        this.spacing = spacing;
        this.edge = edge;
    }

    /** Whether the left and right sides of the grid get the edge gap; without it they get none. */
    public void setIncludeHorizontalEdge(boolean include) {
        includeHorizontalEdge = include;
    }

    /** Whether the top of the grid gets the edge gap; without it the first row gets none. */
    public void setIncludeVerticalEdge(boolean include) {
        includeVerticalEdge = include;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) return;
        int column = position % spanCount;
        int sideEdge = includeHorizontalEdge ? edge : 0;
        outRect.left = column == 0 ? sideEdge : spacing / 2;
        outRect.right = column == spanCount - 1 ? sideEdge : spacing / 2;
        outRect.top = position < spanCount ? (includeVerticalEdge ? edge : 0) : spacing;
    }
}
