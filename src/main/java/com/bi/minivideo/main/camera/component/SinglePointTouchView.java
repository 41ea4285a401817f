/*
 * Shows a draggable dot that follows one finger and reports each touch position to a listener in
 * normalized coordinates. onInterceptTouchEvent claims every touch, so the inflated children never
 * receive them. onTouchEvent hides the hint, moves the dot on down and move, and then passes the
 * position to the OnPositionCallback. showNotice shows the finger hint and schedules hideTask to
 * clear it after three seconds.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bi.basesdk.util.StringUtils2;
import com.bi.minivideo.main.R;

public class SinglePointTouchView extends RelativeLayout {

    private ImageView centerPointView;
    private ImageView fingerNotice;
    private TextView fingerText;

    /**
     * Kept in a field so that removeCallbacks in showNotice cancels the same instance that
     * postDelayed queued.
     */
    private Runnable hideTask = this::hideNotice;
    private OnPositionCallback positionCallback;

    public void setOnPositionCallback(OnPositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }

    public SinglePointTouchView(Context context) {
        super(context);
        initViews(context);
    }

    public SinglePointTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SinglePointTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.lua_single_touch_view_layout, this);
        centerPointView = findViewById(R.id.center_point_view);
        fingerNotice = findViewById(R.id.finger_notice);
        fingerText = findViewById(R.id.finger_text);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every gesture to this view's onTouchEvent instead of to the
        // children.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerNotice.setVisibility(INVISIBLE);
        fingerText.setVisibility(INVISIBLE);
        // realX and realY go to the callback unclamped, so a drag past the edge gives values
        // beyond -1..1. The clamped pixel values only place the dot.
        float realX = normalizeX(event.getX(), getMeasuredWidth());
        float realY = normalizeY(event.getY(), getMeasuredHeight());
        float clampedX = Math.min(Math.max(event.getX(), 0), getMeasuredWidth());
        float clampedY = Math.min(Math.max(event.getY(), 0), getMeasuredHeight());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Subtracting half the dot's size centres it under the finger. ACTION_UP and other
                // actions leave the dot where it was but still report a position.
                centerPointView.setX(clampedX - centerPointView.getMeasuredWidth() / 2);
                centerPointView.setY(clampedY - centerPointView.getMeasuredHeight() / 2);
                break;
        }

        if (positionCallback != null) {
            positionCallback.onPosition(realX, realY);
        }
        return true;
    }

    public void showNotice(String title) {
        fingerNotice.setVisibility(VISIBLE);
        if (!StringUtils2.isEmpty(title)) {
            fingerText.setText(title);
            fingerText.setVisibility(VISIBLE);
        }
        // Cancelling first means repeated calls restart the three-second timer, so an earlier post
        // cannot hide the hint early.
        fingerNotice.removeCallbacks(hideTask);
        fingerNotice.postDelayed(hideTask, 3000);
    }

    private void hideNotice() {
        fingerNotice.setVisibility(INVISIBLE);
        fingerText.setVisibility(INVISIBLE);
    }


    /**
     * Maps 0..width to -1..1. For width 200, x 50 gives 2*50/200-1 = -0.5.
     */
    private float normalizeX(float x, float width) {
        return (2 * x / width) - 1;
    }

    /**
     * Flipped so that up is positive. For height 400, y 100 gives 1-0.5 = 0.5.
     */
    private float normalizeY(float y, float height) {
        return 1 - (2 * y / height);
    }

    public interface OnPositionCallback {
        void onPosition(float x, float y);
    }
}
