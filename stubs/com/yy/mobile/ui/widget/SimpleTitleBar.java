// Stand-in for the YY framework's SimpleTitleBar: a title bar with a left area (a view and a back button), the
// title in the middle and a right area; only the members the code calls.
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SimpleTitleBar extends FrameLayout {
    private final LinearLayout left;
    private final FrameLayout right;
    private final TextView title;

    public SimpleTitleBar(Context context) {
        this(context, null);
    }

    public SimpleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        title = new TextView(context);
        title.setTextSize(17);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        right = new FrameLayout(context);
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setTitlte(String text) {
        title.setText(text);
    }

    /** The bar's background colour, a colour resource; 0 keeps the layout's. */
    public void setBg(int colorRes) {
        if (colorRes != 0) {
            setBackgroundColor(getResources().getColor(colorRes));
        }
    }

    public void setLeftView(View view) {
        left.addView(view);
    }

    public void setLeftBtn(int drawableRes, OnClickListener listener) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(drawableRes);
        button.setOnClickListener(listener);
        left.addView(button, 0, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setRightView(View view) {
        right.removeAllViews();
        right.addView(view);
    }
}
