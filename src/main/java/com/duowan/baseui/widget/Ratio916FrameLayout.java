/*
 * Frame layout whose height is forced to its measured width times a ratio, whatever height it is
 * offered.
 */
package com.duowan.baseui.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Ratio916FrameLayout extends FrameLayout {

    private float ratio = 1.4666667f;

    public Ratio916FrameLayout(@NonNull Context context) {
        super(context);
    }

    public Ratio916FrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Ratio916FrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatio(float ratio) {
        // Accepts 0 up to, but not including, 16/9 (about 1.78). Anything else, including negative
        // values or NaN, falls back to the default ratio.
        if (ratio >= 0 && ratio < (16f / 9f)) {
            this.ratio = ratio;
        } else {
            this.ratio = 1.4666667f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec's size is used even when its mode is unspecified. With width 360, the
        // default ratio gives an exact height of 528.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * ratio), MeasureSpec.EXACTLY));
    }
}
