/*
 * Turns horizontal touch gestures over the camera preview into filter-switch callbacks, and shows
 * the filter name and a row of dot indicators. Every touch event feeds a VelocityTracker. Moves
 * past a minimum distance report swipe progress as a fraction of the screen width. On finger-up, a
 * fast fling, a swipe over half the screen, or a shorter swipe commits a switch, and a
 * near-stationary touch is handed to an optional touch listener. While filtering is disabled,
 * progress is not reported and commit paths call the disable listener instead. addPoint appends
 * dots and setPosition highlights one of them.
 */
package com.duowan.minivideo.main.camera.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bi.basesdk.util.DensityUtil2;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.minivideo.main.R;
import com.yy.mobile.util.log.MLog;

/**
 * 类描述：滤镜选择器
 *
 */
public class VideoFilterLayout extends FrameLayout {

    /**
     * 最小滑动距离
     */
    private float minSwipeDistance = 40;
    /**
     * 触发快速切换需要的最小滑动速度
     */
    private int minFlingVelocity = 1000;
    /**
     * X position at ACTION_DOWN; all swipe distances in a gesture are measured from this point.
     */
    private float toucDownX;
    private float touchCurrentX;
    private float swipeDistance;
    /**
     * Screen width in pixels from ScreenUtils, not the view's own width; it is the denominator of
     * swipeRatio.
     */
    private float screenWidth;
    /**
     * Threshold above which a slow swipe commits as commit(true) rather than commit(false).
     */
    private float halfWidth;

    private TextView filterNameView;
    private LinearLayout pointsContainer;
    private Typeface typeface;

    private boolean filterEnabled = true;
    private View.OnTouchListener touchListener;
    private DoubleColorListener doubleColorListener;
    private FilterDisableListener disableListener;
    private StatisticHelperListener statisticHelperListener;
    public interface DoubleColorListener {
        void onSwipeCommit(boolean left);

        void onSwipeLeftProgress(float progress);

        void onSwipeRightProgress(float progress);

        void onFlingSwitch();
    }
    private VelocityTracker mVelocityTracker;
    /**
     * Swipe distance as a fraction of the screen, for example 270px on a 1080px screen gives 0.25.
     */
    private float swipeRatio;
    /**
     * Index of the highlighted dot; addPoint reapplies it so newly added dots show the right
     * state.
     */
    private int position = 0; //默认放在第一个

    public VideoFilterLayout(Context context) {
        super(context);
        init(context);
    }

    public VideoFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setDoubleColorListener(DoubleColorListener doubleColorListener) {
        this.doubleColorListener = doubleColorListener;
    }

    private void init(Context context) {
        // The font is loaded from the assets folder each time the view is constructed.
        typeface = Typeface.createFromAsset(context.getAssets(), "DinPro-Condensed.otf");

        LayoutInflater.from(context).inflate(R.layout.filter_container, this);

        filterNameView = (TextView) this.findViewById(R.id.filter_name_tv);
        pointsContainer = (LinearLayout) findViewById(R.id.filter_selector_points);

        screenWidth = ScreenUtils.getInstance().getWidthPixels();
        halfWidth = screenWidth / 2;
        // Obtained here, and again after a detach, and fed every touch event of every gesture that
        // reaches this view.
        mVelocityTracker = VelocityTracker.obtain();
        filterNameView.setTypeface(typeface);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onDetachedFromWindow recycles and nulls the tracker, so a view that is attached again
        // gets a fresh one here.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // The event is added before the velocity is computed, so the velocity includes this event.
        mVelocityTracker.addMovement(event);

        // get the movement velocity of pixel per second in x and y
        mVelocityTracker.computeCurrentVelocity(1000);

        // Masking removes the pointer index bits. Secondary-pointer actions and ACTION_CANCEL
        // match no case below and only feed the velocity tracker.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                toucDownX = event.getX();
                touchCurrentX = event.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                touchCurrentX = event.getX();
                // This is an absolute distance; the comparison of touchCurrentX with toucDownX
                // below decides the direction.
                swipeDistance = Math.abs(touchCurrentX - toucDownX);
                // Moves of 40px or less report nothing, so small jitter after touch-down produces
                // no progress.
                if(swipeDistance > minSwipeDistance) {
                    swipeRatio = swipeDistance/screenWidth;
                    if(touchCurrentX > toucDownX) {
                        if(filterEnabled) {
                            if(doubleColorListener != null) {
                                doubleColorListener.onSwipeRightProgress(swipeRatio);
                            }
                        }
                    }
                    else {
                        if(filterEnabled) {
                            if(doubleColorListener != null) {
                                doubleColorListener.onSwipeLeftProgress(swipeRatio);
                            }
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The absolute value makes left and right flings equal; for example -1500 px/s
                // becomes 1500, which is above 1000 and so counts as a fling.
                int velocityX = (int)Math.abs(mVelocityTracker.getXVelocity());
                MLog.debug("VideoFilterLayout", "VelocityTracker = " + velocityX);
                // Velocity is checked before distance, so a fast flick commits a switch even if it
                // moved less than minSwipeDistance.
                if (velocityX > minFlingVelocity) {
                    if(!filterEnabled) {
                        disableListener.onDisableFilter();
                    }
                    else {
                        if (doubleColorListener != null) {
                            doubleColorListener.onFlingSwitch();
                        }
                        if (statisticHelperListener != null) {
                            statisticHelperListener.onFilterSwitched();
                        }
                    }
                }
                else {
                    // Uses the position from the last ACTION_MOVE, since touchCurrentX is not
                    // updated from the up event itself.
                    swipeDistance = Math.abs(touchCurrentX - toucDownX);
                    // With a 1080px screen the half width is 540: a 600px swipe commits with true,
                    // a 100px swipe commits with false, and a 30px swipe is treated as a tap.
                    if(swipeDistance > halfWidth) {
                        if(!filterEnabled) {
                            disableListener.onDisableFilter();
                        }
                        else {
                            if(doubleColorListener != null) {
                                // Only the fling path and this long-swipe path notify the
                                // statistics listener; the short-swipe commit(false) path does
                                // not.
                                doubleColorListener.onSwipeCommit(true);
                            }
                            if (statisticHelperListener != null) {
                                statisticHelperListener.onFilterSwitched();
                            }
                        }
                    }
                    else if(swipeDistance > minSwipeDistance) {
                        if(!filterEnabled) {
                            disableListener.onDisableFilter();
                        }
                        else {
                            if(doubleColorListener != null) {
                                doubleColorListener.onSwipeCommit(false);
                            }
                        }
                    }
                    else {
                        if(touchListener != null) {
                            // The touch listener receives only the up event of a gesture that
                            // stayed within minSwipeDistance.
                            touchListener.onTouch(this, event);
                        }
                    }
                }
                break;
            }
        }
        // Every event is consumed, so the view keeps receiving the whole gesture after
        // ACTION_DOWN.
        return true;
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVelocityTracker != null) {
            // Recycling returns the tracker to the platform pool; setting it to null lets
            // onTouchEvent obtain a new one.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * When enabled is false, the listener is called directly on every fling or swipe over
     * minSwipeDistance, so a non-null listener is expected in that case.
     */
    public void setFilterEnabled(boolean enabled, FilterDisableListener listener) {
        filterEnabled = enabled;
        disableListener =listener;
    }

    public void setStatisticHelperListener(StatisticHelperListener listener) {
        statisticHelperListener = listener;
    }

    public void setVisible(boolean visible) {
        filterNameView.setVisibility(visible ? VISIBLE : INVISIBLE);
        pointsContainer.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setText(String text) {
        filterNameView.setText(text);
    }

    public interface FilterDisableListener {
        void onDisableFilter();
    }

    public interface StatisticHelperListener {
        void onFilterSwitched();
    }

    public void setPosition(int position) {
        MLog.debug("VideoFilterLayout", "setPosition position=" + position);
        this.position = position;
        // Every dot is reset to the unselected shape first, so at most one dot stays highlighted.
        for (int i = 0; i < pointsContainer.getChildCount(); i++) {
            pointsContainer.getChildAt(i).setBackgroundResource(R.drawable.filter_point_shape);
        }

        // getChildAt returns null for an index out of range, so a position beyond the current dots
        // highlights nothing until enough dots are added.
        if (pointsContainer.getChildAt(position)!=null) {
            MLog.debug("VideoFilterLayout","has point position = " + position);
            pointsContainer.getChildAt(position).setBackgroundResource(R.drawable.filter_point_shape_selected);
        }
    }

    /**
     * Returns the number of indicator dots added so far.
     */
    public int getChildCounts(){
        return pointsContainer.getChildCount();
    }

    public void addPoint() {
        View view = new View(getContext());
        view.setBackgroundResource(R.drawable.filter_point_shape);
        pointsContainer.addView(view);
        // addView to a LinearLayout gives the child LinearLayout.LayoutParams, which is why this
        // cast holds. The dot is then sized to 3dp square with a 6dp start margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = (int) DensityUtil2.dip2px(3,getContext());
        layoutParams.height = (int) DensityUtil2.dip2px(3,getContext());
        layoutParams.setMarginStart((int) DensityUtil2.dip2px(6, getContext()));
        view.setLayoutParams(layoutParams);
        // Reapplies the stored position, so with position 2 the highlight appears once the third
        // dot is added.
        setPosition(position);
    }

    /**
     * 设置未发生滑动时抬起手指的触摸监听，传入null时不做修改
     */
    public void setVideoFilterTouchListener(OnTouchListener touchListener){
        if(null != touchListener) {
            this.touchListener = touchListener;
        }
    }
}
