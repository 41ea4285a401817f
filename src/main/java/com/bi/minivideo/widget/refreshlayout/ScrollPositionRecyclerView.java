/*
 * Extends RecyclerView to report the range of item positions on screen each time scrolling comes
 * to rest. The range goes to up to two optional listeners, one for fully visible items and one for
 * partly visible items, and each listener is skipped when unset. The range is worked out per
 * layout manager: grid, staggered grid, and any other manager cast as LinearLayoutManager. A
 * staggered grid gives one position per span, so the smallest first and largest last span
 * positions are taken. Nothing is reported while the list is dragged or flung.
 */
package com.bi.minivideo.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ScrollPositionRecyclerView extends RecyclerView {

    public ScrollPositionRecyclerView(Context context) {
        super(context);
    }

    public ScrollPositionRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollPositionRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Reporting waits for the idle state, so one fling yields one report rather than one per
        // frame; fully visible positions are reported before partly visible ones.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            getScrollCompletePosition();
            getScrollPosition();
        }
    }

    /**
     * Returns before touching the layout manager when no listener is set. Any manager that is
     * neither grid type is cast to LinearLayoutManager, so the attached manager must be one of
     * these kinds.
     */
    private void getScrollCompletePosition() {
        if (scrollCompletePositionListener == null) {
            return;
        }
        int completePositionStart = 0;
        int completePositionEnd = 0;

        if (getLayoutManager() instanceof GridLayoutManager) {
            completePositionStart = ((GridLayoutManager) (getLayoutManager())).findFirstCompletelyVisibleItemPosition();
            completePositionEnd = ((GridLayoutManager) (getLayoutManager())).findLastCompletelyVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            // The arrays are sized by span count because the staggered manager fills one entry per
            // span. For example, first positions [4, 3] give a start of 3, and last positions [9,
            // 10] give an end of 10. A span with no fully visible item holds -1
            // (RecyclerView.NO_POSITION), which then becomes the minimum.
            int[] firstPositions = new int[((StaggeredGridLayoutManager) (getLayoutManager())).getSpanCount()];
            ((StaggeredGridLayoutManager) (getLayoutManager())).findFirstCompletelyVisibleItemPositions(firstPositions);
            int[] lastPositions = new int[((StaggeredGridLayoutManager) (getLayoutManager())).getSpanCount()];
            ((StaggeredGridLayoutManager) (getLayoutManager())).findLastCompletelyVisibleItemPositions(lastPositions);
            completePositionStart = findMinPosition(firstPositions);
            completePositionEnd = findMaxPosition(lastPositions);
        } else {
            completePositionStart = ((LinearLayoutManager) (getLayoutManager())).findFirstCompletelyVisibleItemPosition();
            completePositionEnd = ((LinearLayoutManager) (getLayoutManager())).findLastCompletelyVisibleItemPosition();
        }
        if (scrollCompletePositionListener != null) {
            Log.i("scrollPositionListener", "scrollPositionListener" + completePositionEnd);
            scrollCompletePositionListener.onScrollCompletePositionChanged(completePositionStart, completePositionEnd);
        }
    }

    /**
     * Mirrors the fully visible lookup above but uses the partly visible finders, so its range is
     * at least as wide as the fully visible one.
     */
    private void getScrollPosition() {
        if (scrollPositionListener == null) {
            return;
        }
        int firstVisibleItem = 0, lastVisibleItem = 0;
        if (getLayoutManager() instanceof GridLayoutManager) {
            firstVisibleItem = ((GridLayoutManager) (getLayoutManager())).findFirstVisibleItemPosition();
            lastVisibleItem = ((GridLayoutManager) (getLayoutManager())).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            int[] firstPositions = new int[((StaggeredGridLayoutManager) (getLayoutManager())).getSpanCount()];
            ((StaggeredGridLayoutManager) (getLayoutManager())).findFirstVisibleItemPositions(firstPositions);
            int[] lastPositions = new int[((StaggeredGridLayoutManager) (getLayoutManager())).getSpanCount()];
            ((StaggeredGridLayoutManager) (getLayoutManager())).findLastVisibleItemPositions(lastPositions);
            firstVisibleItem = findMinPosition(firstPositions);
            lastVisibleItem = findMaxPosition(lastPositions);
        } else {
            firstVisibleItem = ((LinearLayoutManager) (getLayoutManager())).findFirstVisibleItemPosition();
            lastVisibleItem = ((LinearLayoutManager) (getLayoutManager())).findLastVisibleItemPosition();
        }
        if (scrollPositionListener != null) {
            Log.i("scrollPositionListener", "scrollPositionListener" + lastVisibleItem);
            scrollPositionListener.onScrollPositionChanged(firstVisibleItem, lastVisibleItem);
        }
    }

    /**
     * Linear scan for the smallest entry, for example [5, 2, 7] gives 2. The array must be
     * non-empty because ints[0] is read first; span count keeps it at least one long.
     */
    private int findMinPosition(int[] ints) {
        int position = ints[0];
        for (int i = 0; i < ints.length; i++) {
            if (position > ints[i]) {
                position = ints[i];
            }
        }
        return position;
    }

    /**
     * Linear scan for the largest entry, for example [5, 2, 7] gives 7. The array has the same
     * non-empty precondition as findMinPosition.
     */
    private int findMaxPosition(int[] ints) {
        int position = ints[0];
        for (int i = 0; i < ints.length; i++) {
            if (position < ints[i]) {
                position = ints[i];
            }
        }
        return position;
    }

    /**
     * Replaces any earlier listener; passing null turns fully visible reporting off.
     */
    public void setScrollCompletePositionListener(ScrollCompletePositionListener listener) {
        scrollCompletePositionListener = listener;
    }

    public void setScrollPositionListener(ScrollPositionListener listener) {
        scrollPositionListener = listener;
    }

    private ScrollCompletePositionListener scrollCompletePositionListener;

    private ScrollPositionListener scrollPositionListener;

    /**
     * Both values come straight from the layout manager finders, so -1 means no item was fully
     * visible.
     */
    public interface ScrollCompletePositionListener {
        void onScrollCompletePositionChanged(int scrollCompleteStartPosition, int scrollCompleteEndPosition);
    }

    public interface ScrollPositionListener {
        void onScrollPositionChanged(int scrollStartPosition, int scrollEndPosition);
    }
}
