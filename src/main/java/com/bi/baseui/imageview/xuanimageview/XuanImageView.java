package com.bi.baseui.imageview.xuanimageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The picture view of the full-screen picture preview.
 */
public class XuanImageView extends AppCompatImageView {
    /** Told of a single tap that is not the start of a double tap. */
    public interface OnSingleTapConfirmListener {
        void onSingleTapConfirm();
    }

    private OnSingleTapConfirmListener singleTapListener;
    private final GestureDetector gestureDetector = new GestureDetector(getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (singleTapListener != null) {
                        singleTapListener.onSingleTapConfirm();
                    }
                    return true;
                }
            });

    public XuanImageView(Context context) {
        super(context);
    }

    public XuanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSingleTapConfirmListener(OnSingleTapConfirmListener listener) {
        singleTapListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (singleTapListener != null && gestureDetector.onTouchEvent(event)) || super.onTouchEvent(event);
    }
}
