/*
 * RecyclerView that reports visible item ranges and drives a scroll-linked alpha value. Like
 * ScrollPositionRecyclerView, it looks up first and last positions when scrolling goes idle, and
 * also after scrollToPosition(0). onScrolled sums vertical deltas in scrollOffset and maps them
 * onto 0 to 255 for a ScrollAlphaListener. A GestureDetector built in init limits touch
 * interception to moves that are more vertical than horizontal.
 */
package com.duowan.minivideo.widget.refreshlayout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class VRecyclerView extends RecyclerView {

    private ScrollCompleteListener scrollCompleteListener;
    private ScrollPositionListener scrollPositionListener;
    private ScrollAlphaListener scrollAlphaListener;

    /**
     * Running sum of dy from onScrolled, in pixels; it is not read back from the layout manager,
     * so only onScrolled and scrollToPosition(0) change it.
     */
    private int scrollOffset = 0; //scroll position
    private GestureDetector mGestureDetector;

    public VRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public VRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // True only for a move with more vertical than horizontal travel; equal distances
                // return false.
                return Math.abs(distanceY) > Math.abs(distanceX);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // 仅在以纵向滑动为主时拦截
        boolean intercept = super.onInterceptTouchEvent(e);
        // super runs on every event before the detector, so RecyclerView's own gesture tracking
        // sees each one; DOWN is never intercepted because SimpleOnGestureListener.onDown returns
        // false.
        return mGestureDetector.onTouchEvent(e) && intercept;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // Only a jump to the top resets scrollOffset and queries positions right away; other
        // positions leave the offset as it was.
        if (position == 0) {
            scrollOffset = 0;
            getScrollCompletePosition();
            getScrollPosition();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            getScrollCompletePosition();
            getScrollPosition();
        }
    }

    private void getScrollCompletePosition() {
        if (scrollCompleteListener != null) {
            int firstVisibleItemPosition;
            int lastVisibleItemPosition;
            // The final cast also covers GridLayoutManager; a manager of another type, or none,
            // fails in the else branch.
            if (getLayoutManager() instanceof GridLayoutManager) {
                firstVisibleItemPosition = ((GridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                lastVisibleItemPosition = ((GridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // Per-span results are folded into the smallest first and largest last position:
                // spans reporting 4 and 3 give 3, and spans reporting 9 and 10 give 10.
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
                scrollCompleteListener.onScrollCompleted(firstVisibleItemPosition, lastVisibleItemPosition);
            }
        }
    }


    private void getScrollPosition() {
        // Runs when either listener is set, since the alpha listener also needs the first visible
        // position.
        if (scrollPositionListener != null || scrollAlphaListener != null) {
            int firstVisibleItemPosition;
            int lastVisibleItemPosition;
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
            if (scrollPositionListener != null) {
                scrollPositionListener.onScrollPositionChanged(firstVisibleItemPosition, lastVisibleItemPosition);
            }
            // With the first item in view, alpha is forced to 0 whatever scrollOffset holds, and
            // scrollOffset itself is left unchanged.
            if (firstVisibleItemPosition == 0 && scrollAlphaListener != null) {
                scrollAlphaListener.onAlphaChanged(0);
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

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (scrollAlphaListener == null) {
            return;
        }
        int scrollThreshold = scrollAlphaListener.getAlphaThreshold();
        scrollOffset += dy;
        // An offset of 0 or less gives 0, an offset up to the threshold scales linearly, and
        // anything beyond gives 255. Example: threshold 200 and offset 50 give 0.25, and alpha 63
        // after truncation.
        if (scrollOffset <= 0) {
            scrollAlphaListener.onAlphaChanged(0);
        } else if ( scrollOffset > 0 && scrollOffset <= scrollThreshold) {
            // A threshold of 0 or less never reaches this branch, so any positive offset goes
            // straight to 255 and no division by zero occurs.
            float percent = scrollOffset * 1.0f / scrollThreshold;
            int alpha = (int) (255 * percent);
            scrollAlphaListener.onAlphaChanged(alpha);
        } else {
            scrollAlphaListener.onAlphaChanged(255);
        }
    }

    public void setScrollAlphaChangeListener(ScrollAlphaListener scrollAlphaChangeListener) {
        this.scrollAlphaListener = scrollAlphaChangeListener;
    }

    public void setScrollCompletePositionListener(ScrollCompleteListener scrollCompleteListener) {
        this.scrollCompleteListener = scrollCompleteListener;
    }

    public void setScrollPositionListener(ScrollPositionListener scrollListener) {
        this.scrollPositionListener = scrollListener;
    }

    /**
     * getAlphaThreshold sets the scroll distance over which alpha rises from 0 to 255;
     * onAlphaChanged receives values in 0..255.
     */
    public interface ScrollAlphaListener {
        int getAlphaThreshold();
        void onAlphaChanged(int alpha);
    }

    public interface ScrollCompleteListener {
        void onScrollCompleted(int firstVisibleItemPosition, int lastVisibleItemPosition);
    }

    public interface ScrollPositionListener{
        void onScrollPositionChanged(int firstVisibleItemPosition, int lastVisibleItemPosition);
    }

}
