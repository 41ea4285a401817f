/*
 * Overlay that captures every touch inside it, moves a center-point marker under the finger and
 * reports the finger position in normalized coordinates. x runs from -1 at the left edge to 1 at
 * the right, and y from 1 at the top to -1 at the bottom. Any touch hides the hint, while showHint
 * displays it and schedules it to hide after three seconds.
 */
package com.duowan.minivideo.main.camera.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.util.StringUtils;
import com.duowan.minivideo.main.R;

public class SinglePointTouchView extends RelativeLayout {

    private ImageView centerPointView;
    private ImageView fingerNotice;
    private TextView fingerText;

    private PositionCallback positionCallback;

    /**
     * Kept as a single instance so removeCallbacks in showHint can cancel a hide posted by an
     * earlier call.
     */
    private Runnable hideHintRunnable = () -> hideHint();

    public interface PositionCallback {
        void onPosition(float x, float y);
    }

    public void setOnPositionCallback(PositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }

    public SinglePointTouchView(Context context) {
        super(context);
        initView(context);
    }

    public SinglePointTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SinglePointTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.lua_single_touch_view_layout, this);
        centerPointView = findViewById(R.id.center_point_view);
        fingerNotice = findViewById(R.id.finger_notice);
        fingerText = findViewById(R.id.finger_text);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true keeps every touch for this view, so the inflated children never receive
        // it.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        fingerNotice.setVisibility(INVISIBLE);
        fingerText.setVisibility(INVISIBLE);

        // Normalized from the raw coordinates, so a finger outside the view can give values beyond
        // [-1, 1]. The receiver clamps them.
        float distX = normalizeX(event.getX(), getMeasuredWidth());
        float distY = normalizeY(event.getY(), getMeasuredHeight());
        // Clamped to the view bounds so the marker stays inside the view even when the finger
        // leaves it.
        float rx = Math.min(Math.max(event.getX(), 0), getMeasuredWidth());
        float ry = Math.min(Math.max(event.getY(), 0), getMeasuredHeight());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Offsets the marker by half its size so it is centered on the finger.
                centerPointView.setX(rx - centerPointView.getMeasuredWidth() / 2);
                centerPointView.setY(ry - centerPointView.getMeasuredHeight() / 2);
                break;
        }

        // Reports every action, including up and cancel, although the marker only moves on down
        // and move.
        if (positionCallback != null) {
            positionCallback.onPosition(distX, distY);
        }
        return true;
    }

    public void showHint(String text) {
        fingerNotice.setVisibility(VISIBLE);
        // With empty text only the finger icon is shown, and the text view keeps whatever
        // visibility it already had.
        if (!StringUtils.isEmptyString(text)) {
            fingerText.setText(text);
            fingerText.setVisibility(VISIBLE);
        }
        fingerNotice.removeCallbacks(hideHintRunnable);
        // Re-posting after the removal restarts the 3000 ms timer on each call.
        fingerNotice.postDelayed(hideHintRunnable, 3000);
    }

    private void hideHint() {
        fingerNotice.setVisibility(INVISIBLE);
        fingerText.setVisibility(INVISIBLE);
    }

    // Maps x in [0, w] to [-1, 1]
    private float normalizeX(float x, float w) {
        return (2 * x / w) - 1;
    }

    // Maps y in [0, h] to [1, -1] (up is positive)
    private float normalizeY(float y, float h) {
        // Example: height 1000 and y 250 give 1 - 0.5 = 0.5.
        return 1 - 2 * y / h;
    }

}
