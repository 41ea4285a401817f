/*
 * Draws progress as a line running clockwise around the view's border, over a full rectangle
 * outline in the background color. The range min..max is split into four equal quarters, one per
 * side: top left to right, right top to bottom, bottom right to left, left bottom to top. onDraw
 * recomputes the four side lengths from progress and the current size on every frame. Only
 * setProgress requests a redraw; the other setters take effect on the next draw.
 */
package com.duowan.baseui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.duowan.baseui.R;
import com.yy.mobile.util.log.MLog;

public class RectProgressBar extends View {

    private int width = 0;
    private int height = 0;
    private int strokeWidth = 20;
    private int color = 0xff00ffc0;//前景色
    private int bgColor = 0x33ffffff;//背景色
    private int max = 100;
    private int min = 0;
    private int progress = 0;

    /**
     * Filled length of each side in pixels, rewritten by updateProgressSides before each draw.
     */
    private int topProgress = 0;
    private int rightProgress = 0;
    private int bottomProgress = 0;
    private int leftProgress = 0;
    private Rect rect;
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RectProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public void setColor(int color) {
        this.color = color;
        progressPaint.setColor(color);
    }

    /**
     * Changes only the progress line's paint; the strokeWidth field and the background outline
     * keep their width.
     */
    public void setSorokeWidth(int strokeWidth) {
        progressPaint.setStrokeWidth(strokeWidth);
    }

    public void setBgPaintWidth(int strokeWidth) {
        bgPaint.setStrokeWidth(strokeWidth);
    }

    public void setMin(int min){
        this.min = min;
    }

    public void setMax(int max){
        this.max = max;
    }

    /**
     * Stored unclamped; updateProgressSides maps it onto the four sides.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    private void updateProgressSides(int progress) {
        MLog.info("RectProgressBar", "progress:" + progress);
        progress -= min;
        // flag is the size of one quarter of the range, truncated: range 100 gives 25 and range 10
        // gives 2.
        int flag = (max - min) / 4;
        // The quotient picks how many sides are full. With min 0, max 100, width 200 and progress
        // 60: 60/25 is 2, so top and right are full and bottom gets (60 % 25) * 200 / 25 = 80px.
        // Quotients outside 0..4 match no case and leave the previous lengths in place.
        switch (progress / flag) {
            case 4:
                topProgress = width;
                rightProgress = height;
                bottomProgress = width;
                leftProgress = height;
                break;
            case 3:
                topProgress = width;
                rightProgress = height;
                bottomProgress = width;
                leftProgress = (progress % flag) * height / flag;
                break;
            case 2:
                topProgress = width;
                rightProgress = height;
                bottomProgress = (progress % flag) * width / flag;
                leftProgress = 0;
                break;
            case 1:
                topProgress = width;
                rightProgress = (progress % flag) * height / flag;
                bottomProgress = 0;
                leftProgress = 0;
                break;
            case 0:
                topProgress = (progress) * width / flag;
                rightProgress = 0;
                bottomProgress = 0;
                leftProgress = 0;
                break;
        }
        MLog.info("RectProgressBar", "topProgress:" + topProgress +
                "rightProgress:" + rightProgress +
                "bottomProgress:" + bottomProgress +
                "leftProgress:" + leftProgress);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RictProgressBar);
            progress = array.getInt(R.styleable.RictProgressBar_progress, 0);
            color = array.getColor(R.styleable.RictProgressBar_rectColor, 0xff00ffc0);
            bgColor = array.getColor(R.styleable.RictProgressBar_rectBgColor, 0x33ffffff);
            min = array.getInteger(R.styleable.RictProgressBar_proMin, 0);
            max = array.getInteger(R.styleable.RictProgressBar_proMax, 100);
            // This single width is applied to both paints below, with 20px as the fallback when
            // the attribute is absent.
            strokeWidth = (int) array.getDimension(R.styleable.RictProgressBar_rectWidth, 20);
            array.recycle();

        }
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(color);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setColor(bgColor);
        // Only the background paint is set to STROKE; drawLine uses the progress paint's stroke
        // width whatever its style.
        bgPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // rect covers the whole view and is only created here, so onDraw relies on a size change
        // having happened first.
        rect = new Rect(0, 0, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MLog.info("RectProgressBar", "onDraw");
        updateProgressSides(progress);

        // Lines are drawn only for sides with length. Each starts at the corner where the previous
        // side ends, so together they read as one continuous path.
        canvas.drawRect(rect, bgPaint);
        if (topProgress > 0) {
            canvas.drawLine(0, 0, topProgress, 0, progressPaint);
        }
        if (rightProgress > 0) {
            canvas.drawLine(width, 0, width, rightProgress, progressPaint);
        }
        if (bottomProgress > 0) {
            canvas.drawLine(width, height, width - bottomProgress, height, progressPaint);
        }
        if (leftProgress > 0) {
            canvas.drawLine(0, height, 0, height - leftProgress, progressPaint);

        }
    }
}
