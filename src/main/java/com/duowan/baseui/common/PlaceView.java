/*
 * Reads two ratios from the PlaceView attributes once in the constructor, then in onMeasure scales
 * the width and height the parent offers by them and measures to those exact sizes. When either
 * ratio is 0, it measures like a plain View.
 */
package com.duowan.baseui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.duowan.baseui.R;
import com.yy.mobile.util.log.MLog;

/**
 * 占位View，用于填充。按照设置的比率来算，这样对于达到响应式比较有用。
 */
public class PlaceView extends View {

    private float heightRatio;
    private float widthRatio;

    public PlaceView(Context context) {
        this(context, null);
    }

    public PlaceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleAttr is forwarded, so a theme style can also supply the ratios; each defaults to
        // 0 when absent.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.PlaceView, defStyleAttr, 0);
        heightRatio = arr.getFloat(R.styleable.PlaceView_height_ratio, 0);
        widthRatio = arr.getFloat(R.styleable.PlaceView_width_ratio, 0);
        arr.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both ratios must be nonzero to take effect; a single unset one falls back to standard
        // measuring for both sides.
        if (heightRatio == 0 || widthRatio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            MLog.debug("PlaceView", "widthSize = " + widthSize + " heightSize = " + heightSize);
            MLog.debug("PlaceView", "mWidthRatio = " + widthRatio + " mHeightRatio = " + heightRatio);
            // Example: widthRatio 0.5 of 1080 gives exactly 540, and the cast truncates, so 0.333
            // of 100 gives 33. The spec mode is ignored, so a size of 0, as an UNSPECIFIED spec
            // may carry, yields 0.
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) (widthRatio * widthSize), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (heightRatio * heightSize), MeasureSpec.EXACTLY));
        }
    }
}
