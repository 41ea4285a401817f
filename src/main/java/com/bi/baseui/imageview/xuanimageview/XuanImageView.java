package com.bi.baseui.imageview.xuanimageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The picture view of the full-screen picture preview.
 */
public class XuanImageView extends AppCompatImageView {
    public XuanImageView(Context context) {
        super(context);
    }

    public XuanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
