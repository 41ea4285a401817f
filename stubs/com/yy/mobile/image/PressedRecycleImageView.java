// Stand-in for the YY framework's image widget com.yy.mobile.image.PressedRecycleImageView (not served): a
// RecycleImageView drawn dimmed while it is pressed.
package com.yy.mobile.image;

import android.content.Context;
import android.util.AttributeSet;

public class PressedRecycleImageView extends RecycleImageView {

    public PressedRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.6f : 1f);
    }
}
