/*
 * Extends RecyclerView with gesture filtering, position reporting and scroll-driven alpha. A
 * gesture detector in onInterceptTouchEvent stops the list from taking touches whose scroll is not
 * mostly vertical. When scrolling comes to rest, or after a jump to position 0, it reports fully
 * visible and partly visible position ranges, worked out per layout manager. Separately,
 * onScrolled sums vertical scroll into totalScrollY and maps the sum to an alpha from 0 to 255
 * over a distance the alpha listener supplies. Position reporting also forces alpha 0 whenever
 * position 0 is the first visible item.
 */
package com.bi.minivideo.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class VRecyclerView extends RecyclerView {

    public VRecyclerView(Context context) {
        super(context);
        initGestureDetector(context);
    }

    public VRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }

    public VRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector(context);
    }

    private GestureDetector gestureDetector;

    /**
     * All three constructors call this, so gestureDetector is never null once construction
     * finishes. Only onScroll is overridden; the other callbacks keep SimpleOnGestureListener's
     * false results.
     */
    private void initGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Vertical wins only on a strict inequality. For example, dx 3 and dy 5 gives
                // true, while equal distances count as horizontal and return false.
                if (Math.abs(distanceY) > Math.abs(distanceX)) {//竖直方向滑动
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Both calls run on every event, so RecyclerView and the detector each see the whole gesture.
     * The list intercepts only when RecyclerView would and the detector reports a mostly vertical
     * scroll for this event; otherwise, including on the down event where onDown returns false,
     * the touch stays with the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean intercept = super.onInterceptTouchEvent(e);//执行滚动
        return gestureDetector.onTouchEvent(e) && intercept;//使用手势识别
    }

    /**
     * Starts at 0 and is reset only by scrollToPosition(0); jumps to other positions leave it
     * unchanged.
     */
    private int totalScrollY = 0;

    /**
     * For position 0 only, this clears the scroll total and reports positions at once without
     * waiting for an idle state change. Other positions just delegate.
     */
    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        if (position == 0) {
            totalScrollY = 0;
            getScrollCompletePosition();
            getScrollPosition();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // As with scrolling by touch, reports wait for the idle state, with fully visible
        // positions reported before partly visible ones.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            getScrollCompletePosition();
            getScrollPosition();
        }
    }

    /**
     * Works like the partly visible lookup below but with the fully visible finders and no alpha
     * side effect. Any manager that is not one of the grid types must be a LinearLayoutManager.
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
            scrollCompletePositionListener.onScrollCompletePositionChanged(completePositionStart, completePositionEnd);
        }
    }

    /**
     * Also runs when only the alpha listener is set, because a first visible position of 0 must
     * still drive alpha to 0.
     */
    private void getScrollPosition() {
        if (scrollPositionListener == null && scrollAlphaChangeListener == null) {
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
            scrollPositionListener.onScrollPositionChanged(firstVisibleItem, lastVisibleItem);
        }
        // Once the first item is back on screen, alpha is reported as 0 whatever totalScrollY
        // holds.
        if (firstVisibleItem == 0 && scrollAlphaChangeListener != null) {
            scrollAlphaChangeListener.onAlphaChange(0);
        }

    }

    /**
     * Linear scan for the smallest entry, for example [5, 2, 7] gives 2. The array must be
     * non-empty.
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
     * Linear scan for the largest entry, for example [5, 2, 7] gives 7. The array must be
     * non-empty.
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

    private ScrollCompletePositionListener scrollCompletePositionListener;

    private ScrollPositionListener scrollPositionListener;

    /**
     * The early return comes before the sum, so scrolling done while no alpha listener is set is
     * never counted. The mapping is linear: with a limit of 400, a total of 100 gives 0.25 and
     * alpha 63 after truncating 63.75. A total of 0 or less gives 0, and anything above the limit
     * gives 255. A limit of 0 or less never enters the middle branch, so no division by zero
     * occurs and any positive total gives 255.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (scrollAlphaChangeListener == null) {
            return;
        }
        int limitHeight = scrollAlphaChangeListener.setLimitHeight();//滚动多远后透明度变为不透明
        totalScrollY += dy;
        if (totalScrollY <= 0) {
            scrollAlphaChangeListener.onAlphaChange(0);
        } else if (totalScrollY <= limitHeight && totalScrollY > 0) {
            //logic = 滑动的距离/设置透明的变化距离 = 0 - 1.0F ， * 255 得到透明度
            float logic = (float) totalScrollY / (float) limitHeight;
            int alpha = (int) (255 * logic);
            scrollAlphaChangeListener.onAlphaChange(alpha);
        } else {
            scrollAlphaChangeListener.onAlphaChange(255);
        }
    }

    /**
     * Replaces any earlier alpha listener; null stops both the alpha updates and the scroll total.
     */
    public void setScrollAlphaChangeListener(ScrollAlphaChangeListener scrollListener) {
        scrollAlphaChangeListener = scrollListener;
    }

    public void setScrollCompletePositionListener(ScrollCompletePositionListener listener) {
        scrollCompletePositionListener = listener;
    }

    public void setScrollPositionListener(ScrollPositionListener listener) {
        scrollPositionListener = listener;
    }

    private ScrollAlphaChangeListener scrollAlphaChangeListener;

    public interface ScrollCompletePositionListener {
        void onScrollCompletePositionChanged(int scrollCompleteStartPosition, int scrollCompleteEndPosition);
    }

    public interface ScrollPositionListener {
        void onScrollPositionChanged(int scrollStartPosition, int scrollEndPosition);
    }

    /**
     * setLimitHeight() is read on every onScrolled call as the scroll distance, in the same pixel
     * units as dy, over which alpha rises from 0 to 255.
     */
    public interface ScrollAlphaChangeListener {
        void onAlphaChange(int alpha);

        int setLimitHeight();
    }

}
