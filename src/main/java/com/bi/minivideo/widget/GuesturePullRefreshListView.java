/*
 * Pull-to-refresh list view that builds a gesture detector whose scroll listener reports whether a
 * drag is more vertical than horizontal. Touch interception stays with the parent class.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GuesturePullRefreshListView extends PullToRefreshListView {

    private final GestureDetector gestureDetector;

    public GuesturePullRefreshListView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new ScrollDirectionListener());
    }

    public GuesturePullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ScrollDirectionListener());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener {

        // Return false if we're scrolling in the x direction
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Compares absolute distances, so ties count as horizontal: distanceX 5 and distanceY
            // 12 give true, while 8 and 8 give false.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }

    }
}
