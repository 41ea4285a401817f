/*
 * Draws one marker drawable at each break point along the view's width, with each marker placed by
 * the point's share of the duration. Callers set the break points, the duration and the drawable
 * through setters. onMeasure takes the height from the drawable unless the parent gives an exact
 * height. onDraw turns each point into a horizontal offset. The setters do not call invalidate, so
 * new values show up on the next layout or redraw.
 */
package com.duowan.baseui.videoseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BreakPointView extends View {

    /**
     * Positions in the same units as mDuration. The list is owned by this view and filled by
     * copying.
     */
    private List<Integer> breakPoints;

    private Drawable indicatorDrawable;

    private int mDuration;

    public BreakPointView(Context context) {
        super(context);
        init();
    }

    public BreakPointView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BreakPointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        breakPoints = new ArrayList<>();
    }

    /**
     * Clears and copies the contents, so later edits to the caller's list do not reach this view.
     */
    public void setBreakPoints(List<Integer> breakPoints) {
        this.breakPoints.clear();
        this.breakPoints.addAll(breakPoints);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no drawable there is no indicator height to use, so standard View measuring
        // applies.
        if (indicatorDrawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int height = indicatorDrawable.getIntrinsicHeight();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST and UNSPECIFIED both take the drawable's intrinsic height, and EXACTLY takes the
        // parent's size.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            height = indicatorDrawable.getIntrinsicHeight();
        } else if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        // The width is whatever the parent's spec allows, since markers are spread across all of
        // it.
        int finalWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(finalWidth, height);
    }

    public void setIndicatorDrawable(Drawable indicatorDrawable) {
        this.indicatorDrawable = indicatorDrawable;
        // The bounds sit at the origin with the intrinsic size, so onDraw positions the drawable
        // only by translating the canvas.
        this.indicatorDrawable.setBounds(0, 0, this.indicatorDrawable.getIntrinsicWidth(), this.indicatorDrawable.getIntrinsicHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero duration would divide by zero in the position ratio below, so nothing is drawn.
        if (mDuration == 0) {
            return;
        }
        for (Integer breakPoint : breakPoints) {
            // Points past the duration are skipped. A point equal to the duration lands on the
            // right edge.
            if (breakPoint > mDuration) {
                continue;
            }
            int width = getMeasuredWidth();
            int top = (getMeasuredHeight() - indicatorDrawable.getIntrinsicHeight()) / 2;
            // Centres the marker on the point. For width 600, breakPoint 30, duration 120 and a
            // 20px drawable: 600*0.25 - 10 = 140.
            int left = Math.round(width * ((float) breakPoint / mDuration) - indicatorDrawable.getIntrinsicWidth() / 2f);
            // save/restore undoes this marker's translate, so offsets don't pile up across loop
            // iterations.
            canvas.save();
            canvas.translate(left, top);
            indicatorDrawable.draw(canvas);
            canvas.restore();
        }
    }
}
