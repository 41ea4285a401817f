/*
 * Supplies factories that build a RecyclerView layout manager, install it on the given view and
 * return it. Each factory also turns on auto-measure, marks the view as fixed size and disables
 * nested scrolling, so every list set up this way scrolls the same way. The grid and staggered
 * variants read their shape from package-private fields, which must be filled in before create is
 * called.
 */
package com.bi.minivideo.databinding.binding;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LayoutManagers {

    /**
     * Source-retention annotation with no members, so it is dropped at compile time and carries no
     * values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }

    public interface LayoutManagerFactory {
        RecyclerView.LayoutManager create(RecyclerView view);
    }

    /**
     * Being protected, it can only be called from this package or through a subclass.
     */
    protected LayoutManagers() {
    }

    static final class LinearFactory implements LayoutManagerFactory {
        @Override
        public RecyclerView.LayoutManager create(RecyclerView view) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
            layoutManager.setSmoothScrollbarEnabled(true);
            layoutManager.setAutoMeasureEnabled(true);
            view.setLayoutManager(layoutManager);
            // Fixed size lets RecyclerView skip re-measuring itself when items change. Disabling
            // nested scrolling stops it passing nested scroll events to a scrolling parent.
            view.setHasFixedSize(true);
            view.setNestedScrollingEnabled(false);
            return layoutManager;
        }
    }

    static final class HorizontalLinearFactory implements LayoutManagerFactory {
        @Override
        public RecyclerView.LayoutManager create(RecyclerView view) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setSmoothScrollbarEnabled(true);
            layoutManager.setAutoMeasureEnabled(true);
            view.setLayoutManager(layoutManager);
            view.setHasFixedSize(true);
            view.setNestedScrollingEnabled(false);
            return layoutManager;
        }
    }

    static final class GridFactory implements LayoutManagerFactory {
        /**
         * Stays 0 unless assigned, and GridLayoutManager rejects a span count below 1, so it must
         * be set before create.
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

    static final class OrientedGridFactory implements LayoutManagerFactory {

        int spanCount;
        /**
         * Passed straight to GridLayoutManager, so it takes RecyclerView.HORIZONTAL or
         * RecyclerView.VERTICAL. Setting reverseLayout to true lays items out from the end.
         */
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

    static final class StaggeredGridFactory implements LayoutManagerFactory {
        int spanCount;
        int orientation;

        @Override
        public RecyclerView.LayoutManager create(RecyclerView view) {
            // Orientation uses StaggeredGridLayoutManager's VERTICAL or HORIZONTAL constants, and
            // no context is needed to build it.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, orientation);
            layoutManager.setAutoMeasureEnabled(true);
            view.setLayoutManager(layoutManager);
            view.setHasFixedSize(true);
            view.setNestedScrollingEnabled(false);
            return layoutManager;
        }
    }
}
