/*
 * Paints keyed overlay strips, either solid colors or tiled bitmaps, across horizontal pixel
 * ranges. Callers add, hide or remove a strip by key, and each change invalidates the view. onDraw
 * composites all visible strips into one offscreen layer, so a strip drawn with the SRC mode
 * replaces the pixels of strips beneath it instead of blending with them. Strip height comes from
 * a width computed from the screen rather than from the view's measured size.
 */
package com.bi.baseui.videoseekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;

import com.bi.basesdk.util.ScreenUtils;
import com.yy.mobile.util.log.MLog;

public class VideoFrameMask extends View {
    /**
     * SparseArray keeps the entries sorted by key, so strips with higher keys are drawn over those
     * with lower keys.
     */
    private SparseArray<MaskItem> masks = new SparseArray<>();
    private int horizontalMargin = dpToPx(11);
    private int topMargin = dpToPx(8);

    // set in init()
    private int innerWidth;

    public VideoFrameMask(Context context) {
        super(context);
        init();
    }

    public VideoFrameMask(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // width of the view without padding
        innerWidth = getViewWidth() - horizontalMargin * 2;
        // Below Lollipop the view renders in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Putting an existing key replaces the earlier strip. drawMode 1 selects the tiled-bitmap
     * branch in drawMask, while color masks keep the default 0.
     */
    public void addBitmapMask(int key, int startX, int endX, Bitmap bitmap, int blendMode) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        MaskItem item = new MaskItem(paint);
        item.startX = startX;
        item.endX = endX;
        item.bitmap = bitmap;
        item.drawMode = 1;
        item.blendMode = blendMode;
        masks.put(key, item);
        invalidate();
    }

    public void addColorMask(int key, int startX, int endX, int color, int blendMode) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        MaskItem item = new MaskItem(paint);
        item.startX = startX;
        item.endX = endX;
        item.blendMode = blendMode;
        masks.put(key, item);
        invalidate();
    }

    public void setMaskVisible(int key, boolean visible) {
        MaskItem item = masks.get(key);
        if (item != null) {
            item.visible = visible;
        }
        // Invalidates even when the key is unknown.
        invalidate();
    }

    public void removeMask(int key) {
        masks.remove(key);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer confines the SRC mode to these strips, so it does not wipe what lies
        // behind the view.
        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null,
                Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        for (int i = 0; i < masks.size(); i++) {
            MaskItem item = masks.valueAt(i);
            if (item != null && item.visible) {
                drawMask(canvas, item);
            }
        }
        canvas.restoreToCount(saveCount);
    }

    // 绘制单个mask, 可能是单个bitmap或纯色填充
    @SuppressLint("DrawAllocation")
    private void drawMask(Canvas canvas, MaskItem mask) {

        switch (mask.drawMode) {
            case 0:
                // With blendMode 1 the paint temporarily uses SRC, so this strip overwrites
                // earlier strips in the layer. The mode is cleared afterwards because the paint is
                // reused on every draw.
                if (mask.blendMode == 1) {
                    mask.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                }
                // Ordering the ends lets a reversed range, where startX > endX, still fill the
                // same span.
                int min = Math.min(mask.startX, mask.endX);
                int max = Math.max(mask.startX, mask.endX);
                canvas.drawRect(min, topMargin, max, topMargin + innerWidth / VideoFrameSeekBar.FRAME_COUNT, mask.paint);

                if (mask.blendMode == 1) {
                    mask.paint.setXfermode(null);
                }
                break;
            case 1:
                if (mask.blendMode == 1) {
                    mask.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                }
                int width = mask.bitmap.getWidth();

                int startX = mask.startX;
                int endX = startX + width;
                // The source is cut to a square of side equal to the bitmap's width, centered
                // vertically. A 40x71 bitmap gives srcTop 15 and srcBottom 55.
                int srcTop = (mask.bitmap.getHeight() - width) / 2;
                int srcBottom = srcTop + width;
                if (endX > mask.endX) {
                    endX = mask.endX;
                }

                // Tiles the square left to right, one bitmap width at a time, and cuts the last
                // tile at mask.endX. The source rect shrinks with it, so the bitmap is cropped
                // rather than squeezed. For example, range 0..100 with width 40 yields tiles 0-40,
                // 40-80 and 80-100, and the last tile uses 20 px of source.
                while (true) {
                    int left = startX;
                    startX = endX;
                    // 这句LOG的作用：bitmap无效时记录并跳过绘制
                    if (mask.bitmap == null || mask.bitmap.isRecycled()) {
                        MLog.error("VideoFrameMask", "drawMask mask.bitmap.isRecycled()");
                        break;
                    }
                    canvas.drawBitmap(mask.bitmap, new Rect(0, srcTop, startX - left, srcBottom),
                            new RectF(left, topMargin, startX, topMargin + width), mask.paint);
                    if (startX >= mask.endX) {
                        break;
                    }
                    endX = startX + width;
                    if (endX > mask.endX) {
                        endX = mask.endX;
                    }
                }
                if (mask.blendMode == 1) {
                    mask.paint.setXfermode(null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same screen-based conversions as the seek bar.
     */
    private int dpToPx(float dp) {
        return ScreenUtils.getInstance().dip2px(dp);
    }

    private int getViewWidth() {
        return ScreenUtils.getInstance().getScreenWidth() - dpToPx(30);
    }

    private static class MaskItem {
        public int startX;
        public int endX;
        public Paint paint;
        public Bitmap bitmap;
        public boolean visible = true;
        public int drawMode;
        public int blendMode;

        MaskItem(Paint paint) {
            this.paint = paint;
        }
    }
}
