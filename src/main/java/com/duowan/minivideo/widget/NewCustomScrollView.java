/*
 * ScrollView that records the vertical direction of the current drag in dispatchTouchEvent and
 * reads it in onInterceptTouchEvent to decide whether to take the gesture from its children. For
 * each event, dispatch runs before interception, so scrollDir is already current when it is read.
 * Interception is refused, leaving the move to children, in three cases: dragging down at the top
 * edge, dragging up at the bottom edge, and dragging down at the bottom edge unless scrollPos is
 * TOP. Every other case defers to ScrollView.
 */
package com.duowan.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class NewCustomScrollView extends ScrollView implements ScrollCallback {
    private static final String TAG = "NewCustomScrollView";

    private float lastTouchY = 0f;
    /**
     * Minimum vertical movement in pixels before a move counts as a drag; init sets it from
     * ViewConfiguration.
     */
    private float mTouchSlop = 0f;


    /**
     * Only onInterceptTouchEvent reads this, and nothing here changes it. With its default TOP, a
     * downward drag at the bottom edge still goes to ScrollView's own interception.
     */
    SCROLL_POS scrollPos = SCROLL_POS.TOP; // TOP, MID, BOTTOM
    /**
     * Direction of the latest move that exceeded the slop. DOWN means the finger moved toward
     * larger y. It returns to NOT on up or cancel.
     */
    SCROLL_DIR scrollDir = SCROLL_DIR.NOT; // NOT DOWN UP

    public enum SUBSCRIBE {
        DEFAULT,
        NOT,
        YES
    }

    public enum SCROLL_POS {
        TOP,
        MID,
        BOTTOM
    }

    public enum SCROLL_DIR {
        NOT,
        DOWN,
        UP
    }


    public NewCustomScrollView(Context context) {
        super(context);

        init();
    }

    public NewCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init() {
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private boolean isAtTop() {
       return getScrollY() == 0;
    }

    /**
     * The view is at the bottom when the scroll offset plus the visible height (view height minus
     * vertical padding) exactly equals the first child's height, so a first child must exist.
     * Example: scrollY 400, height 1000, no padding, child 1400 gives 1400 == 1400, which counts
     * as at the bottom.
     */
    private boolean isAtBottom() {
        return (getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() ==
                getChildAt(0).getHeight());
    }




    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        ev.getX();
        float curY = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = curY;
                break;
            case MotionEvent.ACTION_MOVE:
                // A sub-slop move clears the direction but leaves lastTouchY unchanged, so slow
                // movement keeps accumulating against the old anchor. Example: with slop 8 and
                // anchor 100, moving to 104 gives NOT, then moving to 110 gives DOWN and the
                // anchor becomes 110.
                if (Math.abs(curY - lastTouchY) < mTouchSlop) {
                    scrollDir = SCROLL_DIR.NOT;
                    break;
                }
                if (curY >= lastTouchY) {
                    scrollDir = SCROLL_DIR.DOWN;
                } else if (curY < lastTouchY) {
                    scrollDir = SCROLL_DIR.UP;
                }
                lastTouchY = curY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetTouch();
                break;
        }

        // Tracking never consumes anything; every event still goes through the normal ScrollView
        // dispatch.
        return super.dispatchTouchEvent(ev);
    }

    private void resetTouch() {
        lastTouchY = 0;
        scrollDir = SCROLL_DIR.NOT;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollDir == SCROLL_DIR.NOT) {
            return super.onInterceptTouchEvent(ev);
        }

        if (scrollDir == SCROLL_DIR.DOWN) {

            // Content that fits entirely in view is at the top and the bottom at once. This top
            // check runs first, so a downward drag there is always refused.
            if (isAtTop()) {
                switch (scrollPos) {
                    case TOP:
                        return false;
                    case MID:
                        return false;
                    case BOTTOM:
                    {
                        return false;
                    }
                }
            }

            if (isAtBottom()) {
                switch (scrollPos) {
                    case TOP:
                        return super.onInterceptTouchEvent(ev);
                    case MID:
                        return false;
                    case BOTTOM:
                        return false;
                }
            }
            return super.onInterceptTouchEvent(ev);

        } else if (scrollDir == SCROLL_DIR.UP){

            if (isAtTop()) {
                switch (scrollPos) {
                    case TOP:
                        return super.onInterceptTouchEvent(ev);
                    case MID:
                        return super.onInterceptTouchEvent(ev);
                    case BOTTOM:
                        return super.onInterceptTouchEvent(ev);
                }
            }

            // Dragging up at the bottom edge cannot scroll further, so the move is left to the
            // children whatever scrollPos holds.
            if (isAtBottom()) {
                switch (scrollPos) {
                    case TOP:
                        return false;
                    case MID:
                        return false;
                    case BOTTOM:
                        return false;
                }
            }

            return super.onInterceptTouchEvent(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }



}
