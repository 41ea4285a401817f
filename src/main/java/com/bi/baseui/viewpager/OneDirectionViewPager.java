/*
 * A ViewPager that locks each gesture to one direction, chosen by the first scroll step that its
 * gesture detector reports. A horizontal start tells the SlideListener that vertical sliding is
 * not allowed, and it reports visibility changes while the finger keeps sliding sideways past the
 * touch slop. A vertical start blocks dragging, so the pager ignores the rest of that gesture's
 * moves. ACTION_DOWN and ACTION_UP reset the direction and block, and tell the listener that
 * vertical sliding is allowed again. setSwipeEnabled(false) turns all touch handling off.
 */
package com.bi.baseui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;

import com.yy.mobile.util.log.MLog;

public class OneDirectionViewPager extends ViewPager {

    SlideListener slideListener;
    /**
     * 0 means no direction has been chosen yet for the current gesture, 1 means horizontal and 2
     * means vertical. It is reset on ACTION_DOWN and ACTION_UP.
     */
    private int mSlipDirection = 0;
    private float mlastDownX = 0;
    private float mlastDownY = 0;
    private GestureDetectorCompat gestureDetector;
    private int touchSlop;
    private boolean mDragBlocked = false;
    private boolean swipeEnabled = true;

    public OneDirectionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setSlideListener(SlideListener listener) {
        this.slideListener = listener;
    }

    public OneDirectionViewPager(Context context) {
        this(context, null);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    private void init(Context context) {
        // The paging touch slop, in pixels. A scroll step counts as horizontal sliding only when
        // its x distance exceeds it.
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                MLog.info("OneDirectionViewPager", "wywy  mSlipDirectioin=" + mSlipDirection + "e1 action =" + e1.getAction() + " x=" + e1.getX()
                        + " y=" + e1.getY() + " e2 action=" + e2.getAction()
                        + " x=" + e2.getX() + " y=" + e2.getY() + " distanceX=" + distanceX + " distanceY=" + distanceY);
                // Only the first scroll of a gesture picks the direction. For example, distanceX
                // 12 and distanceY -5 give 12 > 5, so the gesture is horizontal and the listener
                // hears allowVerticalSlide(false, 12).
                if (mSlipDirection == 0) {
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        mSlipDirection = 1;
                        slideListener.allowVerticalSlide(false, distanceX);
                    } else {
                        // After a vertical start, onTouchEvent drops every ACTION_MOVE until the
                        // next down or up.
                        mDragBlocked = true;
                        mSlipDirection = 2;
                    }
                }

                boolean horizontalSliding =
                        Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > touchSlop;

                if (horizontalSliding && mSlipDirection != 2) {
                    slideListener.onVisiableChange(false);
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return swipeEnabled;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            MLog.error("OneDirectionViewPager", "onInterceptTouchEvent error", e);
            return false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return swipeEnabled;
        }
        // The detector runs before the switch. So when the first move picks vertical, mDragBlocked
        // is already set by the time that same ACTION_MOVE reaches its case.
        gestureDetector.onTouchEvent(ev);
        MLog.info("OneDirectionViewPager", "wywy  mSlipDirectioin ev action =" + ev.getAction());
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                MLog.info("OneDirectionViewPager", "wywy  mSlipDirectioin ACTION_DOWN");
                mSlipDirection = 0;
                mlastDownX = ev.getX();
                mlastDownY = ev.getY();
                MLog.info("OneDirectionViewPager", "wywy  mSlipDirectioin ACTION_DOWN" + " mlastDownX=" + mlastDownX
                        + " mlastDownY=" + mlastDownY);
                slideListener.allowVerticalSlide(true, 0);
                mDragBlocked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragBlocked) {

                    // Returning false without calling super keeps the ViewPager from dragging
                    // pages.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                mSlipDirection = 0;
                slideListener.allowVerticalSlide(true, 0);
                mDragBlocked = false;
                break;
        }

        // Extra-finger down and up events are consumed here and never reach ViewPager.
        if (ev.getAction() == MotionEvent.ACTION_POINTER_DOWN
                || ev.getAction() == MotionEvent.ACTION_POINTER_UP) {
            return true;
        }

        return super.onTouchEvent(ev);
    }

    public interface SlideListener {
        /**
         * @param allowSlide 是否允许滑动
         */
        void allowVerticalSlide(boolean allowSlide, float dx);

        void onVisiableChange(boolean visiable);
    }
}
