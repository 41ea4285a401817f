// Stand-in for the YY simpleui SDK's number view: shows a number as a row of digit images, one ImageView a digit,
// each set by the subclass's updateImageView and overlapping the one before by getOverLay.
package com.yy.simpleui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class BaseNumPicView extends LinearLayout {
    public BaseNumPicView(Context context) {
        this(context, null);
    }

    public BaseNumPicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseNumPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /** Shows the number (0 and up), most significant digit first. */
    public void setNum(long num) {
        String digits = Long.toString(Math.max(0, num));
        while (getChildCount() > digits.length()) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < digits.length()) {
            addView(new ImageView(getContext()));
        }
        for (int i = 0; i < digits.length(); i++) {
            ImageView digit = (ImageView) getChildAt(i);
            LayoutParams params = (LayoutParams) digit.getLayoutParams();
            params.leftMargin = i == 0 ? 0 : -getOverLay();
            digit.setLayoutParams(params);
            updateImageView(digits.charAt(i) - '0', digit);
        }
    }

    /** How far (px) each digit overlaps the one before it. */
    protected int getOverLay() {
        return 0;
    }

    protected abstract void updateImageView(int digit, ImageView imageView);
}
