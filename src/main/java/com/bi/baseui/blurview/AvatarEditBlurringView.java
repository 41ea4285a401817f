package com.bi.baseui.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The avatar editor's mask over the picture: it darkens all but the centred crop circle (the
 * largest circle that fits, less a margin) and cuts that circle's square out of the picture view.
 */
public class AvatarEditBlurringView extends View {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private View blurredView;

    public AvatarEditBlurringView(Context context) {
        this(context, null);
    }

    public AvatarEditBlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0xB0000000);
    }

    /** The view whose picture is masked and cropped. */
    public void setBlurredView(View view) {
        blurredView = view;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) * 0.4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        maskPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius(), Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
    }

    /** The square of the picture view under the crop circle, or null while nothing is laid out. */
    public Bitmap getCenterCroppedBitmap() {
        int size = (int) (radius() * 2);
        if (blurredView == null || size <= 0 || blurredView.getWidth() <= 0 || blurredView.getHeight() <= 0) {
            return null;
        }
        Bitmap whole = Bitmap.createBitmap(blurredView.getWidth(), blurredView.getHeight(), Bitmap.Config.ARGB_8888);
        blurredView.draw(new Canvas(whole));
        int left = Math.max(0, (whole.getWidth() - size) / 2);
        int top = Math.max(0, (whole.getHeight() - size) / 2);
        return Bitmap.createBitmap(whole, left, top, Math.min(size, whole.getWidth() - left),
                Math.min(size, whole.getHeight() - top));
    }
}
