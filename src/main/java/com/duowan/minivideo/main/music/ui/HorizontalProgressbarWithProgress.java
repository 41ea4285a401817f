/*
 * Draws a horizontal progress bar on one center line in three pieces: a reached line, the progress
 * text, and an unreached line after the text. The constructor reads colors, line heights, text
 * size and the gap around the text from styled attributes, falling back to the field defaults.
 * onMeasure keeps the given width and derives a height from padding and content. It also stores
 * the width inside padding in mRealWidth, and onDraw takes every x position from that value.
 */
package com.duowan.minivideo.main.music.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.duowan.minivideo.main.R;

public class HorizontalProgressbarWithProgress extends ProgressBar {

    /**
     * Defaults, with sizes already converted to pixels, so that initAttributes can pass them as
     * getDimension fallbacks when the layout sets no matching attribute.
     */
    protected int textSize = spToPx(10);

    protected int mTextColor = 0XFFFC00D1;

    protected int unreachColor = 0XFFD3D6DA;

    protected int unreachHeight = dpToPx(2);

    protected int reachColor = 0XFFFC00D1;

    protected int reachHeight = dpToPx(2);

    protected int textOffset = dpToPx(10);


    /**
     * Width between left and right padding, set in onMeasure; it stays zero until the first
     * measure pass.
     */
    protected int mRealWidth;

    protected Paint mPaint = new Paint();

    public HorizontalProgressbarWithProgress(Context context) {
        this(context, null);
    }

    public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressbarWithProgress);

        textSize = (int) typedArray.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_text_size, textSize);
        mTextColor = typedArray.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_text_color, mTextColor);

        unreachColor = typedArray.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_unreach_color, unreachColor);
        unreachHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_unreach_height, unreachHeight);

        reachColor = typedArray.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_reach_color, reachColor);
        reachHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_reach_height, reachHeight);

        textOffset = (int) typedArray.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_text_offset, textOffset);

        typedArray.recycle();

        // The text size must be on the paint before onDraw and measureHeight call measureText,
        // ascent or descent.
        mPaint.setTextSize(textSize);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the left padding edge and the vertical middle, so every line is
        // drawn at y = 0 and x runs from 0 to mRealWidth.
        canvas.translate(getPaddingLeft(), getHeight() / 2);

        boolean noNeedUnreach = false;
        // Filled fraction; for example, progress 30 of max 100 gives 0.3. The label is the raw
        // progress value followed by a percent sign.
        float radio = getProgress() * 1.0f / getMax();
        String text = getProgress() + "%";

        int textWidth = (int) mPaint.measureText(text);


        //draw reach area
        float progressX = radio * mRealWidth;
        // When the label would run past the end, it is pinned flush with the right edge and the
        // unreached line is skipped. For example, with mRealWidth 300, fraction 0.95 and a 40 px
        // label, 285 + 40 > 300, so the text starts at 260.
        if (progressX + textWidth > mRealWidth) {
            progressX = mRealWidth - textWidth;
            noNeedUnreach = true;
        }

        // The reached line stops half the text offset before the label. textOffset / 2 is integer
        // division, so an offset of 25 leaves a 12 px gap. Nothing is drawn while the label sits
        // at the left edge.
        float endX = progressX - textOffset / 2;
        if (endX > 0) {
            mPaint.setColor(reachColor);
            mPaint.setStrokeWidth(reachHeight);
            canvas.drawLine(0, 0, endX, 0, mPaint);
        }

        //draw progress
        mPaint.setColor(mTextColor);
        // Baseline offset that puts the text near the line's center. With ascent -28 and descent 8
        // this gives 10.
        int y = (int) (-(mPaint.descent() + mPaint.ascent()) / 2);
        canvas.drawText(text, progressX, y, mPaint);
        //draw unreach area
        if (!noNeedUnreach) {
            // The unreached line starts half the offset past the label's right end and runs to
            // mRealWidth.
            float startX = progressX + textOffset / 2 + textWidth;
            mPaint.setColor(unreachColor);
            mPaint.setStrokeWidth(unreachHeight);
            canvas.drawLine(startX, 0, mRealWidth, 0, mPaint);
        }

        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width from the spec is used in every mode; only the height is computed.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        setMeasuredDimension(width, height);

        mRealWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int measureHeight(int heightMeasureSpec) {
        int result;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int val = MeasureSpec.getSize(heightMeasureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = val;
        } else {
            // For AT_MOST and UNSPECIFIED the height wraps content: padding plus the tallest of
            // the two lines and the text. With 2 px lines, a 30 px text height and 4 px padding on
            // each side, this gives 38; AT_MOST then caps it at the spec size.
            int textHeight = (int) (mPaint.descent() - mPaint.ascent());
            result = getPaddingTop() + getPaddingBottom() + Math.max(Math.max(reachHeight, unreachHeight), Math.abs(textHeight));

            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, val);
            }
        }

        return result;
    }

    /**
     * Converts with the current display density and truncates toward zero.
     */
    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
