/*
 * Adds spacing between RecyclerView grid cells for grid and staggered grid layouts. The header
 * items at the start get no offsets. Each cell's column is found from its position after the
 * headers, and the horizontal spacing is split so that the gaps between columns come out even.
 * Vertical spacing depends on whether edges are included.
 */
package com.ai.fly.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int verticalSpacing;
    private int horizontalSpacing;
    private boolean includeEdge;
    private int headerCount;
    /**
     * When reverse is set, the horizontal split is mirrored so the outer edges get spacing too.
     */
    private boolean reverse = false;

    public GridSpacingItemDecoration(int verticalSpacing, int horizontalSpacing, int headerCount) {
        this.includeEdge = false;
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        this.headerCount = headerCount;
    }

    public GridSpacingItemDecoration(int spacing, int headerCount) {
        this(spacing, spacing, headerCount);
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Header items get no spacing.
        int position = parent.getChildLayoutPosition(view) - headerCount;
        if(position < 0) {
            return ;
        }
        // A layout manager of any other type leaves spanCount at -1, so no offsets are set.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }

        if (spanCount < 0) {
            return;
        }

        // Each column is found from the position alone, counting row by row.
        int column = position % spanCount;
        if (includeEdge) {
            // With edges included, the first row gets a top gap and every row gets a bottom gap.
            // Without them, only rows after the first get a top gap.
            if (position < spanCount) {
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing;
        } else {
            if (position >= spanCount) {
                outRect.top = verticalSpacing;
            }
        }
        if (reverse) {
            // Mirrored split with spanCount 3 and spacing 30: column 0 gets left 30 and right 10,
            // column 1 gets 20 and 20, and column 2 gets 10 and 30.
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
            outRect.right = (column + 1) * horizontalSpacing / spanCount;
        } else {
            // With spanCount 3 and spacing 30, column 0 gets left 0 and right 20, column 1 gets 10
            // and 10, and column 2 gets 20 and 0. Each inner gap adds up to 30 and the outer edges
            // stay flush.
            outRect.left = column * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
        }

    }
}
