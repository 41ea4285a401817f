/*
 * Displays a number as digit images via BaseNumPicView, choosing pictures from the _b drawable
 * set; apart from that set it matches the white variant, including the overlap value. Constructors
 * just forward to the base class, so splitting the number into digits happens outside this class.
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

public class YellowNumPicView extends BaseNumPicView {
    public YellowNumPicView(Context context) {
        super(context);
    }

    public YellowNumPicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public YellowNumPicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Maps a single digit to its _b drawable, e.g. 0 shows img_0_b; negative numbers or values
     * above 9 reach the default branch and change nothing, so callers must pass one decimal digit
     * at a time.
     */
    @Override
    protected void updateImageView(int digit, ImageView imageView) {
        switch (digit) {
            case 0:
                imageView.setImageResource(R.drawable.img_0_b);
                break;
            case 1:
                imageView.setImageResource(R.drawable.img_1_b);
                break;
            case 2:
                imageView.setImageResource(R.drawable.img_2_b);
                break;
            case 3:
                imageView.setImageResource(R.drawable.img_3_b);
                break;
            case 4:
                imageView.setImageResource(R.drawable.img_4_b);
                break;
            case 5:
                imageView.setImageResource(R.drawable.img_5_b);
                break;
            case 6:
                imageView.setImageResource(R.drawable.img_6_b);
                break;
            case 7:
                imageView.setImageResource(R.drawable.img_7_b);
                break;
            case 8:
                imageView.setImageResource(R.drawable.img_8_b);
                break;
            case 9:
                imageView.setImageResource(R.drawable.img_9_b);
                break;
            default:
                break;
        }
    }

    /**
     * Same 3dp overlap as the white variant, converted by DimensUtils.dpToPx on every call rather
     * than stored.
     */
    @Override
    protected int getOverLay() {
        return DimensUtils.dpToPx(3.0F);
    }
}
