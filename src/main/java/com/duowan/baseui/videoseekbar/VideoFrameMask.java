/*
 * Overlays masks, keyed by caller-chosen ids, on the same thumbnail strip geometry as
 * VideoFrameCanvas. A colour mask fills a horizontal band between startX and endX. A bitmap mask
 * tiles the centre square of a bitmap across that span. All visible masks draw into one offscreen
 * layer opened by saveLayer, which is then composited onto the view. When useSrcMode is 1, the
 * paint switches to SRC so the mask replaces layer pixels instead of blending with them.
 */
package com.duowan.baseui.videoseekbar;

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
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.duowan.basesdk.util.ScreenUtils;
import com.yy.mobile.util.log.MLog;

public class VideoFrameMask extends View {

    /**
     * Putting an existing id replaces that mask. Masks draw in ascending id order, so higher ids
     * paint over lower ones.
     */
    private SparseArray<MaskEntry> masks = new SparseArray<>();

    private int margin = dipToPx(11);
    private int contentPadding = dipToPx(8);

    /**
     * Content width, matching VideoFrameCanvas. One thirteenth of it sets the colour-band height.
     */
    private int width;

    public VideoFrameMask(Context context) {
        super(context);
        init();
    }

    public VideoFrameMask(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        width = getViewWidth() - margin * 2;

        if (Build.VERSION.SDK_INT < 21) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
        }
    }

    /**
     * Setting mode 1 sends this entry down the bitmap-tiling branch of drawMask. The bitmap is
     * stored as given.
     */
    public void addBitmapMask(int id, int startX, int endX, Bitmap bitmap, int useSrcMode) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        MaskEntry maskEntry = new MaskEntry(paint);
        maskEntry.startX = startX;
        maskEntry.endX = endX;
        maskEntry.bitmap = bitmap;
        maskEntry.mode = 1;
        maskEntry.useSrcMode = useSrcMode;
        masks.put(id, maskEntry);
        invalidate();
    }

    /**
     * mode stays 0, which selects the filled-rectangle branch.
     */
    public void addColorMask(int id, int startX, int endX, int color, int useSrcMode) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        MaskEntry maskEntry = new MaskEntry(paint);
        maskEntry.startX = startX;
        maskEntry.endX = endX;
        maskEntry.useSrcMode = useSrcMode;
        masks.put(id, maskEntry);
        invalidate();
    }

    /**
     * An unknown id is ignored, but a redraw is still requested.
     */
    public void setMaskVisible(int id, boolean visible) {
        MaskEntry mask = masks.get(id);
        if (mask != null) {
            mask.visible = visible;
        }
        invalidate();
    }

    public void removeMask(int id) {
        masks.remove(id);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing into an offscreen layer lets SRC mode overwrite only the pixels of that layer.
        // restoreToCount then composites the layer as a whole.
        int layerIndex = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        for (int i = 0; i < masks.size(); i++) {
            MaskEntry mask = masks.valueAt(i);
            // Hidden masks stay stored and can be shown again with setMaskVisible.
            if (mask.visible) {
                drawMask(canvas, mask);
            }
        }
        canvas.restoreToCount(layerIndex);
    }

    @SuppressLint("DrawAllocation")
    private void drawMask(Canvas canvas, MaskEntry mask) {
        if (mask.mode == 0) {
            // The SRC xfermode is set only for this draw and cleared afterwards, leaving the
            // entry's paint in its default state.
            if (mask.useSrcMode == 1)
                mask.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            // startX and endX may be given in either order.
            int min = Math.min(mask.startX, mask.endX);
            int max = Math.max(mask.startX, mask.endX);
            int itemWidth = width / 13;
            // The band is one slot tall. With a 924px width it spans 71px from contentPadding
            // down.
            canvas.drawRect(min, contentPadding, max, contentPadding + itemWidth, mask.paint);
            if (mask.useSrcMode == 1)
                mask.paint.setXfermode(null);
        } else {
            if (mask.useSrcMode == 1)
                mask.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            // This local width, the bitmap's width, shadows the field and sets the tile size.
            int width = mask.bitmap.getWidth();
            int left = mask.startX;
            int right = left + width;
            int top = contentPadding;
            // Vertical offset that centres a square crop in the bitmap. bottom is where that crop
            // ends.
            int bh = (mask.bitmap.getHeight() - width) / 2;
            int bottom = bh + width;
            // The first tile is clipped at endX.
            right = right > mask.endX ? mask.endX : right;
            // tile the bitmap from startX up to endX
            while (true) {
                int fl = left;
                int fr = right;
                if (mask.bitmap == null || mask.bitmap.isRecycled()) {
                    MLog.error("VideoFrameMask", "drawMask mask.bitmap.isRecycled()");
                    break;
                }
                // The source width equals the tile width, so a clipped tile shows the bitmap's
                // left part rather than squeezing the whole bitmap. With startX 0, endX 150 and a
                // 71px bitmap, tiles cover 0–71, 71–142 and 142–150, and the last uses source
                // columns 0–8.
                canvas.drawBitmap(mask.bitmap, new Rect(0, bh, fr - fl, bottom), new RectF(fl, top, fr, top + width), mask.paint);
                left = fr;
                // Tiling stops once the next tile would start at or past endX.
                if (left >= mask.endX)
                    break;
                right = left + width;
                right = right > mask.endX ? mask.endX : right;
            }
            if (mask.useSrcMode == 1)
                mask.paint.setXfermode(null);
        }
    }

    private int dipToPx(float dp) {
        return ScreenUtils.getInstance().dip2px(dp);
    }

    private int getViewWidth() {
        return ScreenUtils.getInstance().getWidthPixels() - dipToPx(30f);
    }

    /**
     * One mask's geometry and paint. mode is 0 for a colour band and 1 for a tiled bitmap. Entries
     * start visible. useSrcMode 1 selects SRC compositing.
     */
    private static class MaskEntry {
        public int startX;
        public int endX;
        public int mode;
        public Bitmap bitmap;
        public boolean visible = true;
        public Paint paint;
        public int useSrcMode;

        MaskEntry(Paint paint) {
            this.paint = paint;
        }
    }
}
