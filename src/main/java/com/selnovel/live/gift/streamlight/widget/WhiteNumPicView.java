/*
 * Shows a number as a sequence of digit pictures by filling in the two hooks BaseNumPicView leaves
 * open: which drawable from the _s image set each digit gets, and the overlap value. The three
 * constructors only forward to the base class, so splitting the number into digits happens outside
 * this class.
 */
package com.selnovel.live.gift.streamlight.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.selnovel.live.gift.R;
import com.yy.simpleui.common.BaseNumPicView;

import tv.athena.util.DimensUtils;

/**
 * 数字图片组件
 */

public class WhiteNumPicView extends BaseNumPicView {
    public WhiteNumPicView(Context context) {
        super(context);
    }

    public WhiteNumPicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteNumPicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Receives one decimal digit and sets the matching _s drawable, e.g. 7 shows img_7_s. Any
     * value outside 0 to 9 falls to the default branch, which leaves the ImageView's existing
     * image in place.
     */
    @Override
    protected void updateImageView(int digit, ImageView imageView) {
        switch (digit) {
            case 0:
                imageView.setImageResource(R.drawable.img_0_s);
                break;
            case 1:
                imageView.setImageResource(R.drawable.img_1_s);
                break;
            case 2:
                imageView.setImageResource(R.drawable.img_2_s);
                break;
            case 3:
                imageView.setImageResource(R.drawable.img_3_s);
                break;
            case 4:
                imageView.setImageResource(R.drawable.img_4_s);
                break;
            case 5:
                imageView.setImageResource(R.drawable.img_5_s);
                break;
            case 6:
                imageView.setImageResource(R.drawable.img_6_s);
                break;
            case 7:
                imageView.setImageResource(R.drawable.img_7_s);
                break;
            case 8:
                imageView.setImageResource(R.drawable.img_8_s);
                break;
            case 9:
                imageView.setImageResource(R.drawable.img_9_s);
                break;
            default:
                break;
        }
    }

    /**
     * Returns 3dp passed through DimensUtils.dpToPx, recomputed on each call; the yellow variant
     * uses the same value.
     */
    @Override
    protected int getOverLay() {
        return DimensUtils.dpToPx(3.0F);
    }
}
