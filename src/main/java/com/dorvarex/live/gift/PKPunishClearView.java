/*
 * Draws a circular progress ring: the filled part grows with a progress value from 0 to 1 and is
 * painted with a two-color sweep gradient, and the rest of the circle gets a plain stroke.
 * setProgress clamps the value, ignores any decrease and requests a redraw. onDraw fills clockwise
 * from the top in left-to-right layouts and counter-clockwise from the top in right-to-left
 * layouts.
 */
package com.dorvarex.live.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.dorvarex.callme.framework.util.DirectionUtil;
import com.dorvarex.callme.framework.util.ScreenUtils;

import tv.athena.klog.api.KLog;

public class PKPunishClearView extends View {

    /**
     * Ring thickness in pixels, converted from 2.5dp; it is also used to inset the arc bounds by
     * half a stroke.
     */
    private int strokeWidth;
    private float progress;
    final Rect drawingRect;

    public PKPunishClearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = ScreenUtils.INSTANCE.dpToPx(2.5f);
        progress = 0.f;
        drawingRect = new Rect();
        init(context, attrs);
    }

    public PKPunishClearView(Context context) {
        this(context, null);
    }

    public PKPunishClearView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Clamps first, then drops any value below the current one, so 0.4 followed by 0.3 leaves the
     * ring at 0.4; only an accepted value triggers invalidate.
     */
    public void setProgress(float currentProgress) {
        currentProgress = clampProgress(currentProgress);
        if (currentProgress < progress) {
            KLog.i("PKPunishClearView", "currentProgress < this.progress");
            return;
        }
        progress = currentProgress;
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        getDrawingRect(drawingRect);
        int radius = drawingRect.height() > drawingRect.width() ? drawingRect.width() / 2
                : drawingRect.height() / 2;
        String hexColor = "#33000000";
        int commonColor = Color.parseColor(hexColor);
        Paint commonPaint = new Paint();
        commonPaint.setStyle(Paint.Style.STROKE);
        commonPaint.setStrokeWidth(strokeWidth);
        commonPaint.setColor(commonColor);
        commonPaint.setAntiAlias(true);

        if (DirectionUtil.isRtl()) {
            float startAngle = 270f;
            float sweepAngle = 360f * progress;

            Paint paint = new Paint();
            int[] colors = {Color.parseColor("#B25C4BFF"),Color.parseColor("#B2F056FF")};
            // The stops end at 1.0, which is the top after rotation, and begin where the arc
            // begins; progress 0.25 gives stops 0.75 and 1.0, matching an arc from 180 to 270
            // degrees.
            float[] posData = {1.f - sweepAngle / 360.f, 1.f};
            SweepGradient sweepGradient = new SweepGradient(drawingRect.centerX(), drawingRect.centerY(), colors, posData);
            Matrix matrix = new Matrix();
            // SweepGradient starts at the 3 o'clock position, and rotating by -90 around the
            // center moves that start to 12 o'clock so the gradient lines up with arcs measured
            // from the top.
            matrix.setRotate(-90, drawingRect.centerX(), drawingRect.centerY());
            sweepGradient.setLocalMatrix(matrix);
            paint.setShader(sweepGradient);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setAntiAlias(true);

            RectF rectF = new RectF();
            // Insetting by half the stroke keeps the stroke inside the view bounds; with integer
            // division an odd stroke width is inset by the lower half.
            rectF.set(drawingRect.left + strokeWidth/2, drawingRect.top + strokeWidth/2, drawingRect.right - strokeWidth/2, drawingRect.bottom - strokeWidth/2);
            // The filled arc ends at 270 degrees (the top) and reaches back by sweepAngle, so it
            // grows counter-clockwise while the track below runs clockwise from the top.
            canvas.drawArc(rectF, startAngle - sweepAngle, sweepAngle, false, paint);
            canvas.drawArc(rectF, -90f, 360 - sweepAngle, false, commonPaint);

        } else {
            float startAngle = -90f;
            float sweepAngle = 360f * progress;

            Paint paint = new Paint();
            int[] colors = {Color.parseColor("#B2F056FF"),Color.parseColor("#B25C4BFF")};
            // Progress 0.25 gives stops 0 and 0.25 and a filled arc from -90 to 0 degrees, so the
            // color change spans exactly the filled part.
            float[] posData = {0.f, sweepAngle / 360.f};
            SweepGradient sweepGradient = new SweepGradient(drawingRect.centerX(), drawingRect.centerY(), colors, posData);
            Matrix matrix = new Matrix();
            matrix.setRotate(-90, drawingRect.centerX(), drawingRect.centerY());
            sweepGradient.setLocalMatrix(matrix);
            paint.setShader(sweepGradient);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setAntiAlias(true);

            RectF rectF = new RectF();
            rectF.set(drawingRect.left + strokeWidth/2, drawingRect.top + strokeWidth/2, drawingRect.right - strokeWidth/2, drawingRect.bottom - strokeWidth/2);
            canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);
            // The track starts where the filled arc ends, so at progress 1 its sweep is 0 and only
            // the gradient ring shows.
            canvas.drawArc(rectF, startAngle + sweepAngle, 360 - sweepAngle, false, commonPaint);

        }
    }

    /**
     * Pins input to 0..1, for example 1.3 becomes 1 and -0.2 becomes 0.
     */
    private float clampProgress(float currentProgress) {
        if (currentProgress > 1)
            return 1;
        if (currentProgress < 0)
            return 0;
        return currentProgress;
    }

    private void init(Context context, AttributeSet attrs) {
    }
}
