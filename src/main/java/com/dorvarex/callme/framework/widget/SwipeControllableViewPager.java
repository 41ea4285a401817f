/*
 * A view pager whose touch handling can be switched on and off, and is off by default. While
 * disabled, it neither intercepts nor consumes touches, so they go on to other handlers. While
 * enabled, it passes touches to the superclass but swallows that class's exceptions, logs them and
 * returns false. In onTouchEvent it also consumes events whose action equals ACTION_POINTER_DOWN
 * or ACTION_POINTER_UP without passing them on.
 */
package com.dorvarex.callme.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selnovel.live.gift.view.RtlViewPager;

public class SwipeControllableViewPager extends RtlViewPager {

    private boolean swipeEnabled = false; // 默认无法滑动

    public SwipeControllableViewPager(Context context) {
        this(context,null);
    }

    public SwipeControllableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean swipeEanbled) {
        tv.athena.klog.api.KLog.i("SwipeControllableViewPager","setSwipeEnabled ="+swipeEanbled);
        this.swipeEnabled = swipeEanbled;
    }

    public boolean getSwipeEnabled(){
        return  swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Inside this branch swipeEnabled is false, so this returns false.
        if(!swipeEnabled){
            return swipeEnabled;
        }
        try{
            return super.onInterceptTouchEvent(ev);
        }catch (Exception e){
            tv.athena.klog.api.KLog.e("SwipeControllableViewPager","onInterceptTouchEvent error",e, new Object[0]);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!swipeEnabled){
            return swipeEnabled;
        }
        // These actions return true as handled and never reach the superclass.
        if(ev.getAction() == ev.ACTION_POINTER_DOWN || ev.getAction() == ev.ACTION_POINTER_UP){
            return true;
        }
        try{
                return super.onTouchEvent(ev);
        }catch (Exception e){
            tv.athena.klog.api.KLog.e("SwipeControllableViewPager","onTouchEvent error",e, new Object[0]);
        }
        return false;
    }
}
