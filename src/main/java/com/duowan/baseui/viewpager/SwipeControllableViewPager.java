/*
 * A ViewPager whose finger paging is off until setSwipeEnabled(true); while off, both touch hooks
 * return false without reaching ViewPager, so the events go to other views. While on, a down event
 * first goes to the optional touch-down listener, and an exception thrown by ViewPager's own
 * handling is logged and treated as unhandled.
 */
package com.duowan.baseui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import android.support.v4.view.ViewPager;

import com.yy.mobile.util.log.MLog;

/**
 * 自定义可控制手势的viewpager
 */
public class SwipeControllableViewPager extends ViewPager {

    /**
     * Starts false, so a new pager ignores swipes until enabled.
     */
    private boolean swipeEnabled = false;
    private OnTouchDownListener onTouchDownListener;

    public SwipeControllableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeControllableViewPager(Context context) {
        this(context, null);
    }

    public void setOnTouchDownListener(OnTouchDownListener listener) {
        this.onTouchDownListener = listener;
    }

    public void setSwipeEnabled(boolean mSwipeEnabled) {
        MLog.info("SwipeControllableViewPager", "setSwipeEnabled =" + mSwipeEnabled);
        swipeEnabled = mSwipeEnabled;
    }

    public boolean getSwipeEnabled() {
        return swipeEnabled;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return swipeEnabled;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (onTouchDownListener != null) {
                // Called only from the intercept pass, so it hears downs only while swiping is
                // enabled.
                onTouchDownListener.onTouchDown(ev);
            }
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            MLog.error("SwipeControllableViewPager","onInterceptTouchEvent error",e);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return swipeEnabled;
        }

        // getAction() keeps the pointer index bits, so only pointer events for index 0 equal these
        // constants; those are consumed here without reaching ViewPager.
        if (ev.getAction() == MotionEvent.ACTION_POINTER_DOWN
            || ev.getAction() == MotionEvent.ACTION_POINTER_UP) {
            return true;
        }

        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            MLog.error("SwipeControllableViewPager","onTouchEvent error",e);
            return false;
        }
    }

    public interface OnTouchDownListener {
        void onTouchDown(MotionEvent ev);
    }
}
