/*
 * Draws a circular progress ring made of a full background circle and a foreground arc whose sweep
 * follows progress within min..max. The constructor reads colors, stroke width and range from XML
 * attributes. It passes them through the same setters used at runtime, so both paints and the
 * range checks apply to inflated values too. onSizeChanged derives the center, radius and arc
 * bounds from the view size, and onDraw reads them. Every setter posts an invalidate, so a change
 * shows on the next frame.
 */
package com.duowan.baseui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.duowan.baseui.R;
import com.yy.mobile.util.log.MLog;

public class PublishCircleProgressBar extends View {


    private int min = 0;
    private int max = 100;
    private int progress = 0;

    private float strokeWidth = 6;
    private int fgColor = 0xffffffff;
    private int bgColor = 0xff888888;

    float centerX = 0.f;
    float centerY = 0.f;
    /**
     * These are placeholders until onSizeChanged computes the real center and radius; before the
     * first size change all three are zero.
     */
    float radius = Math.min(centerX, centerY);

    RectF arcRect = new RectF();

    Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint fgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PublishCircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        bgPaint.setStyle(Paint.Style.STROKE);


        fgPaint.setStyle(Paint.Style.STROKE);
        fgPaint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
        fgPaint.setStrokeCap(android.graphics.Paint.Cap.ROUND);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PublishCircleProgressBar);

        setColor(a.getColor(R.styleable.PublishCircleProgressBar_pcpb_fgColor, 0xffffffff),
                a.getColor(R.styleable.PublishCircleProgressBar_pcpb_bgColor, 0xff888888));

        // The default stroke is 3dp converted with the system display density, for example 9px at
        // density 3.
        setStrokeWidth(a.getDimension(R.styleable.PublishCircleProgressBar_pcpb_strokeWidth,
                3 * Resources.getSystem().getDisplayMetrics().density));

        int min = a.getInt(R.styleable.PublishCircleProgressBar_pcpb_minProgress, 0);
        int max = a.getInt(R.styleable.PublishCircleProgressBar_pcpb_maxProgress, 100);
        int progress = a.getInt(R.styleable.PublishCircleProgressBar_pcpb_progress, 0);
        a.recycle();

        // Order matters: setMax checks against the current min and setProgress clamps to both, so
        // the range must be set before progress.
        setMin(min);
        setMax(max);
        setProgress(progress);
    }

    public void setMin(int min) {
        MLog.debug("CircleProgressBar", "setMin():" + min);
        // Negative values are ignored and the previous min is kept.
        if (min < 0) {
            return;
        }
        this.min = min;
        this.postInvalidate();
    }

    public void setMax(int max) {
        MLog.debug("CircleProgressBar", "setMax():" + max);
        // A max that is not greater than the current min is ignored, and the previous max is kept.
        if (max <= this.min) {
            return;
        }

        this.max = max;

        this.postInvalidate();
    }

    public void setProgress(int progress) {
        MLog.debug("CircleProgressBar", "setProgress():" + progress);
        // Clamps into [min, max]. With the defaults, setProgress(130) stores 100 and
        // setProgress(-5) stores 0.
        if (progress < this.min) {
            this.progress = this.min;
        } else if (progress > this.max) {
            this.progress = this.max;
        } else {
            this.progress = progress;
        }

        this.postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setStrokeWidth(float strokeWidth) {
        MLog.debug("CircleProgressBar", "setStrokeWidth():" + strokeWidth);
        this.strokeWidth = strokeWidth;

        bgPaint.setStrokeWidth(this.strokeWidth);
        fgPaint.setStrokeWidth(this.strokeWidth);

        this.postInvalidate();
    }

    public void setColor(int fgColor, int bgColor) {
        MLog.debug("CircleProgressBar", "setColor():" + fgColor + ", " + bgColor);
        this.fgColor = fgColor;
        this.bgColor = bgColor;

        bgPaint.setColor(this.bgColor);
        fgPaint.setColor(this.fgColor);
        this.postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        MLog.debug("CircleProgressBar", "onSizeChanged():" + w + ", " + h);


        this.centerX = w * 1.f / 2;
        this.centerY = h * 1.f / 2;

        // The radius is inset by half the stroke so the stroked ring stays inside the view. For
        // example, w=100, h=80 and stroke 6 give center (50,40), radius 37, and an arc rect from
        // (13,3) to (87,77).
        float offset = this.strokeWidth / 2;
        this.radius = Math.min(centerX, centerY) - offset;

        this.arcRect.top = this.centerY - this.radius;
        this.arcRect.bottom = this.centerY + this.radius;
        this.arcRect.left = this.centerX - this.radius;
        this.arcRect.right = this.centerX + this.radius;

        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The arc starts at -90 degrees, the top of the circle, and sweeps clockwise by 360 *
        // (progress - min) / (max - min). With min 0, max 100 and progress 25, that is 90 degrees,
        // a quarter ring. The circle and arc share one center and radius, so the arc lies exactly
        // over the ring.
        MLog.debug("CircleProgressBar", "onDraw():" + progress);

        // 先画背景圆
        canvas.drawCircle(this.centerX, this.centerY, this.radius, this.bgPaint);

        // 再画进度条圆弧
        canvas.drawArc(this.arcRect, -90, 360.f * (this.progress - this.min) / (this.max - this.min), false, this.fgPaint);
    }
}
