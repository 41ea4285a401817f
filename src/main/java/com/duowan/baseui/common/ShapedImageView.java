/*
 * An ImageView that clips its image to a rectangle, rounded rectangle or circle, can add an inner
 * stroke ring, and can erase a path supplied through Extension. Settings come from XML in init or
 * from updateShape and updateStroke. onLayout turns them into sized shapes, a full-size stroke
 * bitmap and the extension path, and onDraw composites these over the image. The hardware layer
 * gives the view its own layer, so DST_IN and DST_OUT act on its pixels alone.
 */
package com.duowan.baseui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.duowan.baseui.R;

import java.util.Arrays;

public class ShapedImageView extends ImageView {
    /**
     * These are the values shape_mode is read into; MODE_ROUND uses mRadius as given, while
     * MODE_CIRCLE recomputes it from the size on layout.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_ROUND = 1;
    private static final int MODE_CIRCLE = 2;

    private Shape shape;
    private int shapeMode = MODE_NONE;
    private Paint mPaint;
    //Extension 使用的路径
    private Path mPath;
    private float mRadius = 0f;

    //描边属性
    private Shape strokeShape;
    private Bitmap strokeBitmap;
    private int mStrokeColor = 0x26000000;
    private float mStrokeWidth = 0f;
    private Paint mStrokePaint;
    //绘制Extension
    private Paint clipPaint;
    //形状参数变化后需要重新计算图形
    private boolean needsLayout;
    //扩展，向 mPath 写入需要截掉的区域
    private Extension extension;

    public ShapedImageView(Context context) {
        super(context);
        init(null);
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ShapedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        //参数的获取
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ShapedImageView);
            shapeMode = ta.getInt(R.styleable.ShapedImageView_shape_mode, MODE_NONE);
            mRadius = ta.getDimension(R.styleable.ShapedImageView_round_radius, 0f);
            mStrokeWidth = ta.getDimension(R.styleable.ShapedImageView_stroke_width, 0f);
            mStrokeColor = ta.getColor(R.styleable.ShapedImageView_stroke_color, mStrokeColor);
            ta.recycle();
        }

        //主要画笔属性，该实例圆角等效果的截取的画笔属性
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setFilterBitmap(true);
        mPaint.setColor(Color.BLACK);
        // DST_IN keeps already drawn pixels only where this paint's shape covers them, which cuts
        // the image to the shape in onDraw.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        //描边画笔属性
        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setFilterBitmap(true);
        mStrokePaint.setColor(Color.BLACK);

        //截取额外的内容
        clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clipPaint.setFilterBitmap(true);
        clipPaint.setColor(Color.BLACK);
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mPath = new Path();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // needsLayout forces this even when the bounds did not change, as after updateShape on a
        // view of the same size.
        if (changed || needsLayout) {
            needsLayout = false;
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            switch (shapeMode) {
                case MODE_CIRCLE:
                    // Example: 200 by 100 gives radius 50, so the short sides become semicircles
                    // and a square becomes a circle.
                    mRadius = Math.min(w, h) / 2f;
                    break;
                default:
                    break;
            }
            // Shapes are rebuilt when absent or when a radius applies; updateShape nulls them
            // first, so a new radius of 0 still yields plain rectangles.
            if (shape == null || mRadius != 0) {
                float[] radii = new float[8];
                Arrays.fill(radii, mRadius);
                //生成圆角矩形，外框大小即为RoundRectShape的大小
                shape = new RoundRectShape(radii, null, null);
                //描边内部图形
                strokeShape = new RoundRectShape(radii, null, null);
            }
            shape.resize(w, h);
            // The inner shape is inset by the stroke width on each side: 100 by 100 with width 4
            // gives 92 by 92, placed at (4, 4) by the translate in onDraw.
            strokeShape.resize(w - mStrokeWidth * 2, h - mStrokeWidth * 2);
            createStrokeBitmap();
            if (extension != null) {
                extension.apply(mPath, w, h);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mStrokeWidth > 0 && strokeShape != null && strokeBitmap != null) {
            // The stroke is built in a separate layer: the full stroke-color bitmap is drawn, then
            // the inner shape is punched out with DST_OUT, leaving a ring of mStrokeWidth that
            // restoreToCount blends over the image.
            int count = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);
            mStrokePaint.setXfermode(null);
            if (!strokeBitmap.isRecycled()) {
                canvas.drawBitmap(strokeBitmap, 0, 0, mStrokePaint);
            }
            canvas.translate(mStrokeWidth, mStrokeWidth);
            mStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            strokeShape.draw(canvas, mStrokePaint);
            canvas.restoreToCount(count);
        }
        // The path is erased after the stroke, so it cuts through both the image and the ring.
        if (extension != null) {
            canvas.drawPath(mPath, clipPaint);
        }

        switch (shapeMode) {
            case MODE_CIRCLE:
            case MODE_ROUND:
                // Drawn last, so the shape also trims the outer edge of the stroke; in MODE_NONE
                // nothing is clipped.
                if (shape != null) shape.draw(canvas, mPaint);
                break;
            case MODE_NONE:
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A bitmap recycled on detach is rebuilt on reattach from the kept measured size; if the
        // view was never measured this returns null and onLayout creates it later.
        if (strokeBitmap == null) {
            //在图片显示前生成Stroke Bitmap
            createStrokeBitmap();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //在图片窗口消失的时候回收Stroke bitmap
        recycleStrokeBitmap();
    }

    /**
     * Returns null without touching the current bitmap when there is no stroke or no size;
     * otherwise the old one is recycled first. The new bitmap is a solid fill of the whole view at
     * 4 bytes per pixel, so 200 by 200 takes 160000 bytes.
     */
    private Bitmap createStrokeBitmap() {
        if (mStrokeWidth <= 0) {
            return null;
        }
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (w == 0 || h == 0) {
            return null;
        }
        recycleStrokeBitmap();
        strokeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(strokeBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mStrokeColor);
        canvas.drawRect(new RectF(0, 0, w, h), paint);
        return strokeBitmap;
    }

    private void recycleStrokeBitmap() {
        if (strokeBitmap != null) {
            strokeBitmap.recycle();
            strokeBitmap = null;
        }
    }

    /*
     * 设置扩展
     */
    public void setExtension(Extension extension) {
        this.extension = extension;
        //触发 onLayout 重新计算路径
        requestLayout();
    }

    /**
     * 修改描边属性
     * @param strokeColor 颜色
     * @param strokeWidth 宽度
     */
    public void updateStroke(int strokeColor, float strokeWidth) {
        // Without a positive stroke width at the start, later calls do nothing. Before onLayout
        // builds strokeShape, a width change is only stored and the next layout applies it.
        if (mStrokeWidth <= 0) {
            return;
        }
        // The bitmap covers the full view whatever the width, so a width change only resizes the
        // inner shape; a width of 0 or less turns the ring off in onDraw and makes every later
        // call return early.
        if (mStrokeWidth != strokeWidth) {
            mStrokeWidth = strokeWidth;
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            //调整内部图形大小
            if (strokeShape != null) {
                strokeShape.resize(w - mStrokeWidth * 2, h - mStrokeWidth * 2);
            }
            //重新绘制
            postInvalidate();
        }
        // The color is baked into the bitmap, so a new color needs a new bitmap.
        if (mStrokeColor != strokeColor) {
            mStrokeColor = strokeColor;
            //重新生成描边Bitmap
            createStrokeBitmap();
            //重新绘制
            postInvalidate();
        }
    }

    public void setStrokeColor(int strokeColor) {
        updateStroke(strokeColor, mStrokeWidth);
    }

    public void setStrokeWidth(float strokeWidth) {
        updateStroke(mStrokeColor, strokeWidth);
    }

    public void updateShape(int mode, float radius) {
        // A mode or radius change only marks the view, and the work happens in the next onLayout.
        if (shapeMode != mode || mRadius != radius) {
            needsLayout = true;
            shapeMode = mode;
            mRadius = radius;
            shape = null;
            strokeShape = null;
            requestLayout();
        }
    }

    public void setShapeMode(int shapeMode) {
        updateShape(shapeMode, this.mRadius);
    }

    public void setShapeRadius(float radius) {
        updateShape(this.shapeMode, radius);
    }

    public interface Extension {
        void apply(Path clip, int w, int h);
    }
}
