package com.duowan.minivideo.materiallibrary.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A picture cover of the material library's grid: a Fresco view whose height the adapter sets from
 * the picture's aspect.
 */
public class DynamicHeightImageView extends SimpleDraweeView {
    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
