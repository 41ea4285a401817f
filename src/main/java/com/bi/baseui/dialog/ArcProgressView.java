/*
 * Draws a progress ring and reports its angle. setMax and setProgress store their values and
 * invalidate. getSweepAngle turns progress into an angle, and onDraw strokes that arc clockwise
 * from the top (-90 degrees). The listener hears the angle on each setProgress, but not on setMax.
 */
package com.bi.baseui.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise as progress goes from 0 to max; the listener hears each new sweep
 * angle (0 to 360).
 */
public class ArcProgressView extends View {

    public interface SweepAngleListener {
        void onSweepAngle(float sweepAngle);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long max = 1;
    private long progress;
    private SweepAngleListener sweepAngleListener;

    public ArcProgressView(Context context) {
        this(context, null);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setMax(long max) {
        // A max of 0 or less becomes 1, so getSweepAngle never divides by zero.
        this.max = max <= 0 ? 1 : max;
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
        if (sweepAngleListener != null) {
            sweepAngleListener.onSweepAngle(getSweepAngle());
        }
    }

    public float getSweepAngle() {
        // For example, progress 30 with max 120 gives 90 degrees. Progress above max stays at 360,
        // and negative progress stays at 0.
        return Math.max(0, Math.min(360f, 360f * progress / max));
    }

    public void setSweepAngleListener(SweepAngleListener listener) {
        sweepAngleListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke width, so the whole ring stays inside the view's
        // bounds.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, -90, getSweepAngle(), false, paint);
    }
}
