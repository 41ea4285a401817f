/*
 * Provides a LinearLayoutManager that catches exceptions thrown during layout, adjacent prefetch
 * and vertical scrolling. Layout and prefetch errors are logged, and scroll errors are printed
 * with the scroll reported as zero pixels. Smooth scrolls are timed from a density-based
 * milliseconds-per-pixel value, and long scrolls that start deep in the list are given a very
 * short fixed time.
 */
package com.duowan.minivideo.main.play.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.yy.mobile.util.log.MLog;

public class ContentLinearLayoutManager extends LinearLayoutManager {
    /**
     * Scroll time in milliseconds above which the fast path may apply.
     */
    private final int distanceLimit = 200;
    /**
     * Used as the replacement scroll time in milliseconds, despite its name.
     */
    private final int fastScrollPositionLimit = 10;
    /**
     * The fast path applies only when the first visible item index is greater than this.
     */
    private final int firstVisiblePositionLimit = 10;
    private float millisPerPixel;

    public ContentLinearLayoutManager(Context context) {
        super(context);
        // Scroll speed scales inversely with screen density: at densityDpi 480 this is about 0.052
        // ms per pixel.
        millisPerPixel = 25f / context.getResources().getDisplayMetrics().densityDpi;
    }

    public ContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        millisPerPixel = 25f / context.getResources().getDisplayMetrics().densityDpi;
    }

    public ContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        millisPerPixel = 25f / context.getResources().getDisplayMetrics().densityDpi;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // The exception is logged and the layout pass abandoned, leaving the children as they
            // were.
            MLog.error("ContentLinearLayoutManager", "onLayoutChildren", e);
        }
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, RecyclerView.LayoutManager.LayoutPrefetchRegistry IPrefetchReceiver) {
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, IPrefetchReceiver);
        } catch (Exception e) {
            MLog.warn("ContentLinearLayoutManager", "collectAdjacentPrefetchPositionsre");
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int calculateTimeForScrolling(int dx) {
                // ceil(|dx| * millisPerPixel): at 480 dpi, dx 5000 gives ceil(260.4) = 261 ms,
                // which exceeds 200; if the first visible index is above 10 the scroll then takes
                // 10 ms instead.
                int result = (int) Math.ceil(Math.abs(dx) * millisPerPixel);
                if (result > distanceLimit && findFirstVisibleItemPosition() > firstVisiblePositionLimit) {
                    result = fastScrollPositionLimit;
                }
                return result;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning 0 tells RecyclerView that no pixels were scrolled.
            return 0;
        }
    }
}
