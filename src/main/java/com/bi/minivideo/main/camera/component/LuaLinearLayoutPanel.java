/*
 * A LinearLayout that places a 10dp divider drawable between its children. Each child added
 * through addView(View) gets the same layout parameters, built from the public gravity, weight and
 * margin fields.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bi.minivideo.main.R;

public class LuaLinearLayoutPanel extends LinearLayout {

    public float layoutWeight;

    public int gravity = Gravity.NO_GRAVITY;

    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;

    public LuaLinearLayoutPanel(Context context) {
        super(context);
        setDividerDrawable(context.getResources().getDrawable(R.drawable.linear_layout_divider_10dp));
        // 2 is LinearLayout.SHOW_DIVIDER_MIDDLE, so dividers appear only between children, not
        // before the first or after the last.
        setShowDividers(2);
    }

    public LuaLinearLayoutPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDividerDrawable(context.getResources().getDrawable(R.drawable.linear_layout_divider_10dp));
        setShowDividers(2);
    }

    public LuaLinearLayoutPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDividerDrawable(context.getResources().getDrawable(R.drawable.linear_layout_divider_10dp));
        setShowDividers(2);
    }

    @Override
    public void addView(View child) {
        // The fields are read at add time, so set them before adding. Any params the child already
        // had are replaced, and only this one-argument overload applies them.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        param.gravity = gravity;
        param.weight = layoutWeight;

        param.leftMargin = leftMargin;
        param.topMargin = topMargin;
        param.rightMargin = rightMargin;
        param.bottomMargin = bottomMargin;

        child.setLayoutParams(param);
        super.addView(child);
    }

}
