package com.yy.bimodule.resourceselector.resource.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Even gaps between the cells of a grid; edge is the gap along the grid's outer sides. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int edge;

    public GridSpacingDecoration(int spacing, int edge) {
        this.spacing = spacing;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) return;
        int column = position % spanCount;
        outRect.left = column == 0 ? edge : spacing / 2;
        outRect.right = column == spanCount - 1 ? edge : spacing / 2;
        outRect.top = position < spanCount ? edge : spacing;
    }
}
