// Stand-in for the YY framework's image widget com.yy.mobile.image.SodaCircleImageView (not served):
// an ImageView that draws its picture clipped to a circle.
package com.yy.mobile.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SodaCircleImageView extends ImageView {
    private final Path clip = new Path();

    public SodaCircleImageView(Context context) {
        super(context);
    }

    public SodaCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SodaCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
