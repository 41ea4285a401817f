/*
 * A ScrollView that derives the vertical drag direction from each touch it dispatches. It combines
 * that direction with its own top or bottom edge and a position set through onScroll to decide
 * whether to take the gesture from its child. dispatchTouchEvent updates the direction before
 * ScrollView calls onInterceptTouchEvent, so each decision uses the current event.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class NewCustomScrollView extends ScrollView implements NewCustomScrollViewChildListener {

    private static final String LOG_TAG = "NewCustomScrollView";
    /**
     * Y of the last down, or of the last move that went past the slop; up and cancel reset it to
     * 0.
     */
    private float lastTouchY = 0;
    /**
     * Minimum y distance in pixels, from ViewConfiguration, that a move must cover to count as a
     * direction.
     */
    private float touchSlop = 0;

    public NewCustomScrollView(Context context) {
        super(context);
        initTouchSlop();
    }

    public NewCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    /**
     * Last position passed to onScroll, starting at TOP; only onInterceptTouchEvent reads it.
     */
    SCROLL_POS scrollPos = SCROLL_POS.TOP;
    @Override
    public void onScroll(SCROLL_POS scrollPos) {
        this.scrollPos = scrollPos;
    }

    public static enum SCROLL_POS{
        TOP,
        MID,
        BOTTOM,
    }

    public static enum SCROLL_DIR{
        NOT,
        DOWN,
        UP,
    }

    SCROLL_DIR scrollDir = SCROLL_DIR.NOT;

    public static enum SUBSCRIBE {
        DEFAULT,
        NOT,
        YES,
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initTouchSlop() {
        ViewConfiguration conf = ViewConfiguration.get(getContext());
        this.touchSlop = conf.getScaledTouchSlop();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private boolean isAtTop() {
        return getScrollY() == 0;
    }

    /**
     * Exact match of scroll offset plus inner height against the first child's height, e.g.
     * scrollY 400, height 1000, no padding and child 1400 is bottom; a child at index 0 is
     * required.
     */
    private boolean isAtBottom() {
        return (getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom()) == (getChildAt(0)
                .getHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction keeps pointer-index bits, so secondary-pointer events match no case and leave
        // the state as it is.
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                resetTouchState();
                break;
            case MotionEvent.ACTION_CANCEL:
                resetTouchState();
                break;
            case MotionEvent.ACTION_MOVE:
                // With slop 16, last 100 and a move to 120 give DOWN and last 120; a later move to
                // 110 is under slop, so direction falls back to NOT and last stays 120.
                if(Math.abs(y - lastTouchY) >= touchSlop){
                    if(y >= lastTouchY){
                        this.scrollDir = SCROLL_DIR.DOWN;
                    }else{
                        if(y < lastTouchY){
                            this.scrollDir = SCROLL_DIR.UP;
                        }
                    }
                    lastTouchY = y;
                }else{
                    this.scrollDir = SCROLL_DIR.NOT;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void resetTouchState(){
        lastTouchY = 0;
        this.scrollDir = SCROLL_DIR.NOT;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Downward drag: at the top edge never intercept; at the bottom, use ScrollView's rule
        // only when the reported position is TOP. Top is tested first, so content that fits takes
        // the top case.
        if(this.scrollDir == SCROLL_DIR.DOWN){
            if(isAtTop()){
                switch (scrollPos){
                    case TOP:
                        return false;
                    case MID:
                    case BOTTOM:
                        return false;
                }
            }
            if(isAtBottom()){
                switch (scrollPos){
                    case TOP:
                        return super.onInterceptTouchEvent(ev);
                    case MID:
                    case BOTTOM:
                        return false;
                }
            }
            return super.onInterceptTouchEvent(ev);
        }

        // Upward drag: at the top use ScrollView's rule; at the bottom never intercept, whatever
        // the reported position.
        if(this.scrollDir == SCROLL_DIR.UP){
            if(isAtTop()){
                switch (scrollPos){
                    case TOP:
                        return super.onInterceptTouchEvent(ev);
                    case MID:
                        return super.onInterceptTouchEvent(ev);
                    case BOTTOM:
                        return super.onInterceptTouchEvent(ev);
                }
            }
            if(isAtBottom()){
                switch (scrollPos){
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

        // NOT, after a move within the slop or before any move, uses ScrollView's rule.
        return super.onInterceptTouchEvent(ev);
    }
}
