/*
 * A PullToRefreshListView that carries a GestureDetector whose listener judges whether a scroll is
 * mainly vertical. Each constructor pairs the superclass setup with a new detector built around
 * VerticalScrollListener, and touch interception is left to PullToRefreshListView.
 */
package com.duowan.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GuesturePullRefreshListView extends PullToRefreshListView {

    /**
     * final, so every constructor must assign it.
     */
    private final GestureDetector mGestureDetector;

    public GuesturePullRefreshListView(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, new VerticalScrollListener());
    }

    public GuesturePullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new VerticalScrollListener());
    }

    public GuesturePullRefreshListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        mGestureDetector = new GestureDetector(context, new VerticalScrollListener());
    }

    public GuesturePullRefreshListView(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
        mGestureDetector = new GestureDetector(context, new VerticalScrollListener());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    class VerticalScrollListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A scroll counts when its vertical step outweighs the horizontal one: distanceY -12
            // with distanceX 5 returns true, and equal steps return false.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
