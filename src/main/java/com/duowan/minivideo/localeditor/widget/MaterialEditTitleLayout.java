/*
 * Inflates a two-line title bar and exposes setters for its title and subtitle text.
 */
package com.duowan.minivideo.localeditor.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.minivideo.main.R;

/**
 * 素材编辑页面，Title
 */
public class MaterialEditTitleLayout extends LinearLayout {

    private TextView titleTv;
    private TextView subTitleTv;

    public MaterialEditTitleLayout(Context context) {
        this(context, null, 0);
    }

    public MaterialEditTitleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialEditTitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates into this layout itself, so the title views become its children and
        // findViewById finds them right after.
        inflate(context, R.layout.material_edit_title_layout, this);
        titleTv = (TextView) findViewById(R.id.title);
        subTitleTv = (TextView) findViewById(R.id.sub_title);
    }

    public void setTitle(String s) {
        // The views are looked up once in the constructor; the null checks matter only if the
        // layout lacks those ids, in which case the call does nothing.
        if (titleTv != null) {
            titleTv.setText(s);
        }
    }

    public void setSubTitle(String s) {
        if (subTitleTv != null) {
            subTitleTv.setText(s);
        }
    }
}
