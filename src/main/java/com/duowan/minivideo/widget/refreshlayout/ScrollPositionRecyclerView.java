/*
 * RecyclerView that, each time scrolling comes to rest, reports first and last item positions to
 * up to two listeners. One listener gets completely visible positions, and the other gets
 * positions that are at least partly visible. onScrollStateChanged drives both lookups, which
 * branch on the layout manager type. For a staggered grid, findMinPosition and findMaxPosition
 * fold the per-span results into one range. With no listener set, nothing is computed.
 */
package com.duowan.minivideo.widget.refreshlayout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;

public class ScrollPositionRecyclerView extends RecyclerView {

    private ScrollCompleteListener scrollCompleteListener;
    private ScrollPositionListener scrollListener;

    public ScrollPositionRecyclerView(Context context) {
        super(context);
    }

    public ScrollPositionRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollPositionRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only delegates; unlike VRecyclerView.scrollToPosition, it does not run the position lookups
     * itself.
     */
    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Reports only once the list is idle, so listeners see the settled range rather than every
        // frame.
        if (state == SCROLL_STATE_IDLE) {
            getScrollCompletePosition();
            getScrollPosition();
        }
    }

    private void getScrollCompletePosition() {
        if (scrollCompleteListener != null) {
            int firstVisibleItemPosition;
            int lastVisibleItemPosition;
            // The final cast also covers GridLayoutManager; any manager that is neither staggered
            // nor a LinearLayoutManager, or no manager at all, fails in the else branch.
            if (getLayoutManager() instanceof GridLayoutManager) {
                firstVisibleItemPosition = ((GridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                lastVisibleItemPosition = ((GridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // A staggered grid reports one position per span, so arrays sized by span count
                // are filled and then reduced: spans reporting 4 and 3 give first 3, and spans
                // reporting 9 and 10 give last 10.
                int[] firstVisibleItemPositions = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPositions(firstVisibleItemPositions);
                int[] lastVisibleItemPositions = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPositions(lastVisibleItemPositions);
                firstVisibleItemPosition = findMinPosition(firstVisibleItemPositions);
                lastVisibleItemPosition = findMaxPosition(lastVisibleItemPositions);
            } else {
                firstVisibleItemPosition = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                lastVisibleItemPosition = ((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
            }
            if (scrollCompleteListener != null) {
                Log.i("scrollPositionListener", "scrollPositionListener" + lastVisibleItemPosition);
                scrollCompleteListener.onScrollCompleted(firstVisibleItemPosition, lastVisibleItemPosition);
            }
        }
    }


    private void getScrollPosition() {
        if (scrollListener != null) {
            int firstVisibleItemPosition;
            int lastVisibleItemPosition;
            // Same lookup with partly visible items counted, so this range can be wider than the
            // completely visible one.
            if (getLayoutManager() instanceof GridLayoutManager) {
                firstVisibleItemPosition = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                lastVisibleItemPosition = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                int[] firstVisibleItemPositions = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findFirstVisibleItemPositions(firstVisibleItemPositions);
                int[] lastVisibleItemPositions = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findLastVisibleItemPositions(lastVisibleItemPositions);
                firstVisibleItemPosition = findMinPosition(firstVisibleItemPositions);
                lastVisibleItemPosition = findMaxPosition(lastVisibleItemPositions);
            } else {
                firstVisibleItemPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                lastVisibleItemPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            }
            if (scrollListener != null) {
                Log.i("scrollPositionListener", "scrollPositionListener" + lastVisibleItemPosition);
                scrollListener.onScrollPositionChanged(firstVisibleItemPosition, lastVisibleItemPosition);
            }
        }
    }

    /**
     * Needs a non-empty array; a span with no matching item reports RecyclerView.NO_POSITION, -1,
     * which then becomes the minimum.
     */
    private int findMinPosition(int[] ints) {
        int min = ints[0];
        for(int n:ints) {
            if(n < min ) min = n;
        }
        return min;
    }

    /**
     * Largest entry, so a -1 from an empty span is outweighed by any real position.
     */
    private int findMaxPosition(int[] ints) {
        int max = ints[0];
        for(int n:ints) {
            if(n > max ) max = n;
        }
        return max;
    }

    public void setScrollCompletePositionListener(ScrollCompleteListener scrollCompleteListener) {
        this.scrollCompleteListener = scrollCompleteListener;
    }

    public void setScrollPositionListener(ScrollPositionListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Receives the completely visible range after scrolling settles.
     */
    public interface ScrollCompleteListener {
        void onScrollCompleted(int firstVisibleItemPosition, int lastVisibleItemPosition);
    }

    /**
     * Receives the partly or fully visible range after scrolling settles.
     */
    public interface ScrollPositionListener{
        void onScrollPositionChanged(int firstVisibleItemPosition, int lastVisibleItemPosition);
    }

}
