/*
 * A LinearLayout that draws a 10dp divider between its children. It gives every child added
 * through addView(View) layout params built from its public fields. Set those fields before adding
 * children, because each child gets a snapshot of them when it is added.
 */
package com.duowan.minivideo.main.camera.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.duowan.minivideo.main.R;

public class LuaLinearLayoutPanel extends LinearLayout {

    /**
     * Shared settings copied into each new child's params; changing them later does not affect
     * children already added.
     */
    public float weight;
    public int gravity = 0;
    public int leftMargin;
    public int rightMargin;
    public int topMargin;
    public int bottomMargin;

    public LuaLinearLayoutPanel(Context context) {
        super(context);
        // Every constructor sets the same divider drawable, shown only between children.
        setDividerDrawable(context.getResources().getDrawable(R.drawable.linear_layout_divider_10dp));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public LuaLinearLayoutPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDividerDrawable(context.getResources().getDrawable(R.drawable.linear_layout_divider_10dp));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public LuaLinearLayoutPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDividerDrawable(context.getResources().getDrawable(R.drawable.linear_layout_divider_10dp));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    /**
     * Only this one-argument overload is overridden, so the other addView overloads keep the
     * caller's params. Here any params the child already had are replaced.
     */
    @Override
    public void addView(View child) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = gravity;
        layoutParams.weight = weight;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.bottomMargin = bottomMargin;
        child.setLayoutParams(layoutParams);
        super.addView(child);
    }
}
