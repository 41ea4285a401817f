/*
 * An ImageView whose measured height is its width times a ratio whenever that ratio is positive,
 * so a row of equal-width frames keeps one aspect.
 */
package com.bi.baseui.videoseekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class DynamicHeightImageView extends ImageView {
    private double heightRatio;

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public void setHeightRatio(double ratio) {
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

    /**
     * Stores the ratio without requesting layout, so it takes effect only at the next measure pass
     * that something else triggers.
     */
    public void setHeightRatioNoLayout(double ratio) {
        if (ratio != heightRatio) {
            heightRatio = ratio;
        }
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (heightRatio > 0.0) {
            // set the image views size
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Truncates toward zero: width 101 with ratio 1.5 gives 151. The incoming height spec
            // is ignored.
            int height = (int) (width * heightRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
