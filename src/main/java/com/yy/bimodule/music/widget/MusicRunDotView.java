/*
 * Draws three dots across the view's width and highlights one of them, moving the highlight every
 * 250 ms while the view is visible. animRunnable redraws, advances currentDot through 0, 1, 2 and
 * reposts itself. Every entry point (attach, visibility change, setVisibility) removes any pending
 * run before posting a new one, so only one chain ever runs. Detaching from the window stops the
 * chain.
 */
package com.yy.bimodule.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MusicRunDotView extends View {
    private float mRadius;
    private int mSelectColor;
    private int unselectColor;
    private Paint mPaint;
    private int currentDot = 0;

    /**
     * invalidate only schedules a draw, so the frame that follows shows the index after the
     * increment. The chain stops by itself once this view's own visibility is no longer VISIBLE.
     */
    private Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();

            currentDot++;
            if (currentDot >= 3) {
                currentDot = 0;
            }


            if (getVisibility() == View.VISIBLE) {
                postDelayed(animRunnable, 250);
            }
        }
    };

    public MusicRunDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MusicRunDotView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MusicRunDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        // The radius is 3 dp plus 0.5 px and is kept as a float, so it is not rounded. For
        // example, at density 2.0 the radius is 6.5 px.
        mRadius = (float) (3 * context.getResources().getDisplayMetrics().density + 0.5);
        // These are ARGB values: the highlighted dot is opaque, and the others are translucent
        // white.
        mSelectColor = 0xFFFFE000;
        unselectColor = 0x4DFFFFFF;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The dots sit at x = radius, the middle of the width, and width minus radius, with the
        // centers cast to int. For example, with radius 6.5 and width 60 the centers are 6, 30 and
        // 53. The outer dots touch the edges.
        int centerY = getHeight() / 2;
        int centerX = (int) mRadius;

        //1st dot
        mPaint.setColor(currentDot == 0 ? mSelectColor : unselectColor);
        canvas.drawCircle(centerX, centerY, mRadius, mPaint);

        //2nd dot
        centerX = getWidth() / 2;
        mPaint.setColor(currentDot == 1 ? mSelectColor : unselectColor);
        canvas.drawCircle(centerX, centerY, mRadius, mPaint);

        //3rd dot
        centerX = (int) (getWidth() - mRadius);
        mPaint.setColor(currentDot == 2 ? mSelectColor : unselectColor);
        canvas.drawCircle(centerX, centerY, mRadius, mPaint);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Called for changes to this view or to an ancestor. The restart depends on the reported
        // visibility, but the runnable checks only this view's own visibility.
        removeCallbacks(animRunnable);
        if (visibility == VISIBLE) {
            post(animRunnable);
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        // The post runs after super.setVisibility has applied the value, so the runnable's VISIBLE
        // check sees the new state.
        removeCallbacks(animRunnable);
        if (visibility == VISIBLE) {
            post(animRunnable);
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(animRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(animRunnable);
        // The chain is restarted on attach whatever the visibility. If the view is not VISIBLE, it
        // stops after one redraw.
        post(animRunnable);
    }


}
