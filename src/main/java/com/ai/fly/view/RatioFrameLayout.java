/*
 * A FrameLayout whose height is always its measured width times a ratio, measured exactly,
 * ignoring the height the parent asks for.
 */
package com.ai.fly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RatioFrameLayout extends FrameLayout {

    /**
     * Height-to-width factor used by onMeasure; the default 1.18 makes a 300 px wide layout 354 px
     * tall.
     */
    private float ratio = 1.18f;
    public RatioFrameLayout(@NonNull Context context) {
        super(context);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatio(float ratio) {
        // Values from 0 to 16/9 (about 1.78) are kept; any other value, such as 2.0 or a negative,
        // falls back to 1.18.
        if(ratio >= 0 && ratio <= (16.0f / 9f)){
            this.ratio = ratio;
        } else {
            this.ratio = 1.18f;
        }
        requestLayout();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is rebuilt from the width: a width of 400 px with ratio 1.5 gives an
        // exact height of 600 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * ratio), MeasureSpec.EXACTLY));
    }

}
