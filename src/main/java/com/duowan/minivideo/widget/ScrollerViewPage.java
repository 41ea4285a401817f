/*
 * ViewPager whose paging can be switched off with setCanScroll, and whose height is fixed to the
 * root content area's height minus the combined height of three top bars. While paging is off,
 * touch handling and interception both return false, and scrollTo is ignored. Exceptions thrown by
 * ViewPager's touch handling are caught and logged, and the event is then reported as not handled.
 */
package com.duowan.minivideo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.duowan.minivideo.main.R;
import com.yy.mobile.util.log.MLog;

public class ScrollerViewPage extends ViewPager {

    private boolean isCanScroll = true;

    public ScrollerViewPage(Context context) {
        super(context);
        init();
    }

    public ScrollerViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Pixel sum of the three dimension resources. onMeasure subtracts it from the content
        // height.
        topHeight = getContext().getResources().getDimensionPixelSize(R.dimen.home_tabhost_height) +
                getContext().getResources().getDimensionPixelSize(R.dimen.navigation_bar1_height) +
                getContext().getResources().getDimensionPixelSize(R.dimen.smallvideo_nav_height);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (!isCanScroll) {
                return false;
            } else {
                return super.onTouchEvent(ev);
            }
        } catch (Throwable e) {
            MLog.error(this, "jdoe, onTouchEvent fix touch viewpager error happens, ev = " + ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            boolean ret = super.onInterceptTouchEvent(ev);
            // The superclass still runs while paging is off, so ViewPager keeps its own touch
            // state; only its answer is replaced with false.
            return isCanScroll ? ret : false;
        } catch (Exception e) {
            MLog.error(this, "jdoe, onInterceptTouchEvent fix touch viewpager error happens, ev= " + ev);
        }
        return false;
    }

    public void setCanScroll(boolean canScroll) {
        isCanScroll = canScroll;

    }

    @Override
    public void scrollTo(int x, int y) {
        // Ignored while paging is off, so no caller can shift the pages then.
        if (isCanScroll) {
            super.scrollTo(x, y);
        }
    }

    /**
     * Cached measured height; 0 means it has not yet been computed.
     */
    private int height;
    private int topHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is retried on each measure until the content view reports a positive height, which
        // it does not do before its first layout. Example: content 1920 px and topHeight 300 px
        // give an exact 1620 px height, and after that the parent's height spec is ignored.
        if (height <= 0){
            height = this.getRootView().findViewById(android.R.id.content).getHeight() - topHeight;
            if (!MLog.isLogLevelAboveDebug()){
                MLog.debug(this, "CustomListView-- height = " + height);
            }
        }
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
