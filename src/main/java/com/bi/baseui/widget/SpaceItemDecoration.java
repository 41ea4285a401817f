/*
 * Adds a gap of spacing pixels to the right of every RecyclerView item and nothing on the other
 * sides; the no-argument constructor leaves spacing at 0.
 */
package com.bi.baseui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpaceItemDecoration() {
    }

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }



    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = 0;
        // The last item also gets the right-hand gap.
        outRect.right = spacing;
        outRect.bottom = 0;
        outRect.top = 0;
    }
}
