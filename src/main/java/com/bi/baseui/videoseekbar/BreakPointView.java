/*
 * Draws one copy of an indicator drawable per break point across the view's width. Each copy sits
 * at the fraction of the duration that its time represents and is centered vertically. Callers
 * supply the points, the duration and the drawable. Nothing is drawn until there is both a
 * non-zero duration and a drawable, and without a drawable the view measures like a plain View.
 */
package com.bi.baseui.videoseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class BreakPointView extends View {
    private Drawable indicator;
    private List<Integer> breakPoints = new ArrayList<>();
    private int duration;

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
    }

    /**
     * Copies the elements into the view's own list, so later changes to the caller's list are not
     * seen. It does not redraw, so the seek bar invalidates after calling it.
     */
    public void setBreakPoints(List<Integer> breakPoints) {
        this.breakPoints.clear();
        this.breakPoints.addAll(breakPoints);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (indicator == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int height = indicator.getIntrinsicHeight();
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        // An exact height from the parent wins. Otherwise the drawable's intrinsic height is used,
        // even when AT_MOST offers less room.
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                height = specSize;
                break;

            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                height = indicator.getIntrinsicHeight();
                break;
        }
        setMeasuredDimension(
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                height);
    }

    public void setIndicatorDrawable(Drawable drawable) {
        indicator = drawable;
        // The bounds start at the origin, so onDraw can place each copy just by translating the
        // canvas.
        indicator.setBounds(0, 0, indicator.getIntrinsicWidth(), indicator.getIntrinsicHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (duration == 0 || indicator == null) {
            return;
        }
        for (Integer breakPoint : breakPoints) {
            if (breakPoint > duration) {
                // 比视频时长还大的直接丢弃
                continue;
            }
            int width = getMeasuredWidth();
            int top = (getMeasuredHeight() - indicator.getIntrinsicHeight()) / 2;
            // The drawable is centered on its point. For example, width 300, duration 1000, point
            // 250 and a 10 px drawable give round(75 - 5) = 70.
            int x = Math.round(width * (breakPoint / (float) duration) - indicator.getIntrinsicWidth() / 2.0f);
            // Saving and restoring keeps each translation from adding to the next one.
            canvas.save();
            canvas.translate(x, top);
            indicator.draw(canvas);
            canvas.restore();
        }
    }
}
