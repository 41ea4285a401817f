/*
 * Draws progress as a ring: a full circle in the unreached colour, with a reached arc over it that
 * grows clockwise from the top. The paint, colours, stroke heights and progress values come from
 * HorizontalProgressbarWithProgress. This class switches the paint to round-capped strokes and
 * fits the view's width to the ring.
 */
package com.duowan.minivideo.main.music.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Round progress bar.
 */
public class RoundProgressbarWithProgress extends HorizontalProgressbarWithProgress {
    private RectF arcRect;
    /**
     * Starting radius, used only for the desired size; onMeasure replaces it with the radius that
     * fits.
     */
    private int mRadius = dpToPx(9);
    private int maxStrokeWidth;

    public RoundProgressbarWithProgress(Context context) {
        this(context, null);
    }

    public RoundProgressbarWithProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressbarWithProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        arcRect = new RectF(0, 0, mRadius * 2, mRadius * 2);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        maxStrokeWidth = Math.max(reachHeight, unreachHeight);

        // The desired side is the diameter plus the thicker stroke plus horizontal padding, and
        // the smaller resolved side sets both the width and the radius. Example: radius 27, stroke
        // 6 and no padding want 60, and a resolved 100 by 60 gives width 60 and radius 27.
        int expect = mRadius * 2 + maxStrokeWidth + getPaddingLeft() + getPaddingRight();

        int width = resolveSize(expect, widthMeasureSpec);
        int height = resolveSize(expect, heightMeasureSpec);
        int realWidth = Math.min(width, height);

        mRadius = (realWidth - getPaddingLeft() - getPaddingRight() - maxStrokeWidth) / 2;

        setMeasuredDimension(realWidth, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        String text = getProgress() + "%";

        int textWidth = (int) mPaint.measureText(text);

        int textHeight = (int) (mPaint.descent() + mPaint.ascent());

        // Shifting by half the stroke keeps the outer half of the ring's stroke inside the view.
        canvas.save();

        // move to  (paddingLeft + maxStrokeWidth/2, paddingTop + maxStrokeWidth/2)
        canvas.translate(getPaddingLeft() + maxStrokeWidth / 2, getPaddingTop() + maxStrokeWidth / 2);

        mPaint.setStyle(Paint.Style.STROKE);

        mPaint.setColor(unreachColor);

        mPaint.setStrokeWidth(unreachHeight);

        canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);

        // draw reach arc
        mPaint.setColor(reachColor);

        mPaint.setStrokeWidth(reachHeight);

        // arc percent
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;

        // Progress 25 of max 100 sweeps 90 degrees, drawn inside the square of the current
        // diameter.
        arcRect.set(0, 0, mRadius * 2, mRadius * 2);

        // startAngle in Android starts from 3 o'clock.
        canvas.drawArc(arcRect, -90, sweepAngle, false, mPaint);

        mPaint.setColor(mTextColor);

        mPaint.setTextSize(textSize);

        mPaint.setStyle(Paint.Style.FILL);

        canvas.restore();
    }
}
