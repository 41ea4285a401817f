/*
 * A ViewPager whose paging can be switched off and whose height is forced to the window content
 * height minus three bar heights. While canScroll is false, touch handling and interception return
 * false and scrollTo is ignored. Errors from the pager's touch code are logged and reported as not
 * handled. The height is computed until a measure yields a positive value, then reused.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.bi.minivideo.main.R;
import com.yy.mobile.util.log.MLog;

public class ScrollerViewPage extends ViewPager {

    private boolean canScroll = true;
    private int navHeight;

    public ScrollerViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNavHeight();
    }

    public ScrollerViewPage(Context context) {
        super(context);
        initNavHeight();
    }

    // 底部tab、导航栏与小视频导航栏的高度之和
    private void initNavHeight() {
        navHeight = getContext().getResources().getDimensionPixelSize(R.dimen.home_tabhost_height) +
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
            // Checked before super, so with scrolling off the event never reaches ViewPager's
            // touch handling.
            if (!canScroll) {
                return false;
            }
            return super.onTouchEvent(ev);
        } catch(Throwable e) {
            MLog.error("ScrollerViewPage", "jdoe, onTouchEvent fix touch viewpager error happens, ev = " + ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try{
            // super runs even when disabled, so ViewPager still sees the event; only its verdict
            // is dropped.
            boolean result = super.onInterceptTouchEvent(ev);
            if (!canScroll) {
                return false;
            }
            return result;
        }catch (Exception e){
            MLog.error("ScrollerViewPage", "jdoe, onInterceptTouchEvent fix touch viewpager error happens, ev= " + ev);
            return false;
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Also blocks scroll offsets set from code while disabled.
        if(canScroll){
            super.scrollTo(x,y);
        }
    }

    /**
     * Zero until a measure gives a positive result; a non-positive value is recomputed on every
     * measure.
     */
    private int cachedHeight;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (cachedHeight <= 0) {
            // The content view may still be 0 high on early passes, giving a negative value that
            // is retried next time.
            cachedHeight = getRootView().findViewById(android.R.id.content).getHeight() - navHeight;
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("ScrollerViewPage", "CustomListView-- height = " + cachedHeight);
            }
        }

        int mHeight = cachedHeight;
        // Example: content 1920 px and navHeight 300 force exactly 1620. A zero or negative height
        // keeps the parent's spec.
        if (mHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
