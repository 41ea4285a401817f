package com.bi.minivideo.databinding.binding;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

final class LayoutManagers$5 implements LayoutManagers.LayoutManagerFactory {
    /**
     * StaggeredGridLayoutManager takes no Context. spanCount must be set before create, and
     * orientation defaults to 0, which is HORIZONTAL.
     */
    int spanCount;
    int orientation;

    @Override
    public RecyclerView.LayoutManager create(RecyclerView view) {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, orientation);
        layoutManager.setAutoMeasureEnabled(true);
        view.setLayoutManager(layoutManager);
        view.setHasFixedSize(true);
        view.setNestedScrollingEnabled(false);
        return layoutManager;
    }
}
