package com.bi.minivideo.databinding.binding;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class LayoutManagers$1 implements LayoutManagers.LayoutManagerFactory {
    @Override
    public RecyclerView.LayoutManager create(RecyclerView view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        view.setLayoutManager(layoutManager);
        // Every list built here declares a fixed size, so adapter changes must not be expected to
        // resize the RecyclerView.
        view.setHasFixedSize(true);
        view.setNestedScrollingEnabled(false);
        return layoutManager;
    }
}
