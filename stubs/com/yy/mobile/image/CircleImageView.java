// Stand-in for the YY framework's image widget com.yy.mobile.image.CircleImageView (not served): a
// circle-clipped ImageView that, while its detach-reset flag is on, lets go of its drawable when it
// leaves the window.
package com.yy.mobile.image;

import android.content.Context;
import android.util.AttributeSet;

public class CircleImageView extends SodaCircleImageView {
    private boolean detachResetDrawable = true;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDetachResetDrawableFlag(boolean reset) {
        detachResetDrawable = reset;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (detachResetDrawable) {
            setImageDrawable(null);
        }
    }
}
