package com.bi.minivideo.databinding.binding;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class LayoutManagers$3 implements LayoutManagers.LayoutManagerFactory {
    /**
     * This must be set to one or more before create. Left at its default of 0, GridLayoutManager
     * rejects it.
     */
    int spanCount;
    @Override
    public RecyclerView.LayoutManager create(RecyclerView view) {
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), spanCount);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        view.setLayoutManager(layoutManager);
        view.setHasFixedSize(true);
        view.setNestedScrollingEnabled(false);
        return layoutManager;
    }
}
