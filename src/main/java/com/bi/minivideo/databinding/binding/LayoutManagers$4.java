package com.bi.minivideo.databinding.binding;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class LayoutManagers$4 implements LayoutManagers.LayoutManagerFactory {

    /**
     * All three are read when create runs. spanCount must be at least one. An orientation of 0,
     * the default, means HORIZONTAL.
     */
    int spanCount;
    int orientation;
    boolean reverseLayout;

    @Override
    public RecyclerView.LayoutManager create(RecyclerView view) {
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), spanCount, orientation, reverseLayout);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        view.setLayoutManager(layoutManager);
        view.setHasFixedSize(true);
        view.setNestedScrollingEnabled(false);
        return layoutManager;
    }
}
