package com.bi.minivideo.databinding.binding;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class LayoutManagers$2 implements LayoutManagers.LayoutManagerFactory {
    @Override
    public RecyclerView.LayoutManager create(RecyclerView view) {
        // Horizontal and not reversed. Otherwise this is the same setup as the vertical factory,
        // including fixed size and no nested scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        view.setLayoutManager(layoutManager);
        view.setHasFixedSize(true);
        view.setNestedScrollingEnabled(false);
        return layoutManager;
    }
}
