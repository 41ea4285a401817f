/*
 * A full-width frame that shows the current filter's name in the DinPro font and a row of small
 * position dots, and turns horizontal swipes into filter changes. Each touch goes to an optional
 * GestureDetector and to a VelocityTracker. While the finger moves, drag progress is reported as a
 * fraction of the screen width. On release the view decides between a fling switch, a long-drag
 * switch, a short-drag switch, or passing the event on as a tap. While filtering is disabled, any
 * gesture that would switch calls the disable callback instead.
 */
package com.bi.minivideo.main.camera.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bi.basesdk.util.DensityUtil2;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.minivideo.main.R;
import com.yy.mobile.util.log.MLog;

public class VideoFilterLayout extends FrameLayout {

    private TextView nameText;
    private LinearLayout pointsContainer;

    private float downX;
    private float currentX;
    private float moveDistance;

    /**
     * Measured in pixels, because it is compared with MotionEvent x values. Drags of 40 px or less
     * are handled as taps.
     */
    private float minScrollDistance = 40;
    /**
     * In pixels per second, matching the 1000 ms unit passed to computeCurrentVelocity.
     */
    private int minFlingVelocity = 1000;

    private float screenWidth;
    private float halfItemWidth;
    private float scrollRatio;

    private VelocityTracker tracker;

    private Typeface typeface;

    private GestureDetector gestureDetector;

    private View.OnTouchListener touchListener;

    private boolean filterEnabled = true;

    private OnDisableFilterCallback disableCallback;

    public interface OnDisableFilterCallback {
        void onDisableFilter();
    }

    public interface DoubleColorTableListener {
        void scrollToLeft(float ratio);
        void scrollToRight(float ratio);
        void toNextFilter(boolean isForward);
        void fastToNextFilter();
    }

    private DoubleColorTableListener doubleColorListener;

    public interface StatisticHelperListener {
        void toNextFilter();
    }

    private StatisticHelperListener statisticListener;

    private int currentPosition = 0;

    public VideoFilterLayout(Context context) {
        super(context);
        initView(context);
    }

    public VideoFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setDoubleColorListener(DoubleColorTableListener listener) {

        this.doubleColorListener = listener;
    }

    private void initView(Context context)
    {
        typeface = Typeface.createFromAsset(context.getAssets(), "DinPro-Condensed.otf");
        LayoutInflater.from(context).inflate(R.layout.filter_container, this);
        nameText = this.findViewById(R.id.filter_name_tv);
        pointsContainer = this.findViewById(R.id.filter_selector_points);
        screenWidth = ScreenUtils.getInstance().getScreenWidth();
        // Despite its name, this is half the screen width: on a 1080 px screen, drags longer than
        // 540 px count as long drags.
        halfItemWidth = screenWidth / 2;
        // The tracker is obtained here and recycled on detach, and onTouchEvent obtains a new one
        // if the view is attached and touched again.
        tracker = VelocityTracker.obtain();

        nameText.setTypeface(typeface);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tracker != null) {
            tracker.recycle();
            tracker = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);

        // Computed on every event, so by ACTION_UP the velocity covers the whole gesture, in
        // pixels per second.
        tracker.computeCurrentVelocity(1000);

        // Masking removes the pointer-index bits, so multi-touch actions also match the base
        // constants.
        switch (event.getAction() & event.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                downX = event.getX();
                currentX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:

                currentX = event.getX();
                // The distance is absolute, so the direction comes from comparing currentX with
                // downX below.
                moveDistance = Math.abs(currentX - downX);

                if (moveDistance > minScrollDistance) {

                    // Example: dragging right by 270 px on a 1080 px screen sends 0.25 to
                    // scrollToRight.
                    scrollRatio = moveDistance / screenWidth;

                    if (currentX > downX) {
                        if (filterEnabled) {
                            if (doubleColorListener != null)
                                doubleColorListener.scrollToRight(scrollRatio);
                        }
                    } else {
                        if (filterEnabled) {
                            if (doubleColorListener != null)
                                doubleColorListener.scrollToLeft(scrollRatio);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                break;

            case MotionEvent.ACTION_UP:

                // The sign is dropped, so a fling in either direction calls fastToNextFilter.
                int xVelocity = (int) Math.abs(tracker.getXVelocity());
                MLog.debug("VideoFilterLayout", "VelocityTracker = " + xVelocity);

                // Velocity is checked before distance, so a quick short flick over 1000 px/s still
                // switches.
                if (xVelocity > minFlingVelocity) {

                    if (!filterEnabled) {
                        disableCallback.onDisableFilter();
                    } else {
                        if (doubleColorListener != null)
                            doubleColorListener.fastToNextFilter();

                        if (statisticListener != null) {
                            statisticListener.toNextFilter();
                        }
                    }

                } else {

                    // Uses the x of the last DOWN or MOVE event, not the UP event's own position.
                    moveDistance = Math.abs(currentX - downX);

                    // On a 1080 px screen: more than 540 px calls toNextFilter(true), 41 to 540 px
                    // calls toNextFilter(false), and 40 px or less counts as a tap, in either drag
                    // direction.
                    if (moveDistance > halfItemWidth) {

                        if (!filterEnabled) {
                            disableCallback.onDisableFilter();
                        } else {
                            if (doubleColorListener != null)
                                doubleColorListener.toNextFilter(true);

                            if (statisticListener != null) {
                                statisticListener.toNextFilter();
                            }
                        }

                    } else if (moveDistance > minScrollDistance) {

                        if (!filterEnabled) {
                            disableCallback.onDisableFilter();
                        } else {
                            if (doubleColorListener != null)
                                doubleColorListener.toNextFilter(false);
                        }

                    } else {
                        // Only taps reach the outside touch listener, and it sees only the UP
                        // event.
                        if (touchListener != null) {
                            touchListener.onTouch(this, event);
                        }
                    }
                }
                break;
        }
        // Always consuming the event keeps the whole gesture in this view, from DOWN through UP.
        return true;
    }

    /**
     * When filterEnabled is false, callback must be non-null, because blocked swipes call it
     * without a check.
     */
    public void setFilterEnabled(boolean filterEnabled, OnDisableFilterCallback callback) {
        this.filterEnabled = filterEnabled;
        this.disableCallback = callback;
    }

    public void setStatisticHelperListener(StatisticHelperListener listener) {
        this.statisticListener = listener;
    }

    /**
     * INVISIBLE, rather than GONE, keeps the space of the name and the dots in the layout.
     */
    public void setVisible(boolean visible) {

        if (visible)
            nameText.setVisibility(View.VISIBLE);
        else
            nameText.setVisibility(View.INVISIBLE);

        if (visible)
            pointsContainer.setVisibility(View.VISIBLE);
        else
            pointsContainer.setVisibility(View.INVISIBLE);
    }

    public void setText(String name) {
        nameText.setText(name);
    }

    /**
     * All dots are reset first, so an index with no dot leaves nothing highlighted until enough
     * dots are added.
     */
    public void setPosition(int position) {

        MLog.debug("VideoFilterLayout", "setPosition position=" + position);
        currentPosition = position;

        for (int i = 0; i < pointsContainer.getChildCount(); i++) {
            pointsContainer.getChildAt(i).setBackgroundResource(R.drawable.filter_point_shape);
        }

        if (pointsContainer.getChildAt(position) != null) {
            MLog.debug("VideoFilterLayout", "has point position = " + position);
            pointsContainer.getChildAt(position).setBackgroundResource(R.drawable.filter_point_shape_selected);
        }
    }

    public int getChildCounts() {
        return pointsContainer.getChildCount();
    }

    /**
     * Each dot is 3dp square with a 6dp start margin. The layout params are a LinearLayout type
     * because the dot was just added to a LinearLayout.
     */
    public void addPoint() {

        View pointView = new View(getContext());
        pointView.setBackgroundResource(R.drawable.filter_point_shape);
        pointsContainer.addView(pointView);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pointView.getLayoutParams();
        layoutParams.width = (int)DensityUtil2.dip2px(3, getContext());
        layoutParams.height = (int)DensityUtil2.dip2px(3, getContext());
        layoutParams.setMarginStart((int)DensityUtil2.dip2px(6, getContext()));
        pointView.setLayoutParams(layoutParams);

        // Reapplying the stored position keeps the highlight right, and it highlights the new dot
        // if its index equals the current position.
        setPosition(currentPosition);
    }

    /** 设置影片选择器触摸监听器 */
    public void setVideoFilterTouchListener(View.OnTouchListener listener) {
        // A null listener is ignored, so the current listener cannot be cleared this way.
        if (listener != null) this.touchListener = listener;
    }

    public void setVideoFilterTouchGestureDetector(GestureDetector detector){
        // A null detector is ignored as well, so the current one stays in use.
        if (detector!=null){
            gestureDetector = detector;
        }
    }
}
