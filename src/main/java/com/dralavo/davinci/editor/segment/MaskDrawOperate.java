/*
 * Lets the user paint and erase a mask over an image with touch input, and renders that mask
 * either as a colored overlay or as a black alpha bitmap. Touch events in onTouch build one stroke
 * in currentMask. On ACTION_UP a copy of that stroke is pushed onto pathList, and undo and redo
 * move strokes between pathList and redoList. Both draw and renderBitmap replay the optional base
 * bitmap and then every committed stroke, in order, onto a canvas clipped to the host's original
 * size. saveState and restoreState carry the stroke lists and brush settings through a Bundle, and
 * restored strokes are rebuilt with restorePathState.
 */
package com.dralavo.davinci.editor.segment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Bundle;
import android.view.MotionEvent;

import com.dralavo.davinci.util.MaskBitmapUtils;
import com.dralavo.davinci.util.StatisticsReporter;
import com.dralavo.davinci.entity.MaskBean;

import java.util.ArrayList;

public class MaskDrawOperate extends BaseSegmentOperate {
    /**
     * Static, so a color set through setPaintColor on any instance is used by every instance.
     */
    public static int paintColor = 0x88AA0000;
    /**
     * Kept at half the alpha of paintColor and used by draw when the operation is not in the
     * foreground.
     */
    private static int translucentColor = 0x44AA0000;
    /**
     * SRC replaces the covered pixels with the paint color, so overlapping strokes do not build up
     * alpha beyond the color's own.
     */
    private final Xfermode srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    /**
     * DST_OUT removes destination pixels in proportion to the paint's alpha, so only the alpha of
     * eraseColor matters, and opaque black clears fully.
     */
    private final Xfermode eraseXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    /**
     * Parks the cursor circle outside the visible area whenever no stroke is in progress.
     */
    private final static PointF offscreenPoint = new PointF(-999.0f, -999.0f);
    private float paintWidth;
    private float circleStrokeWidth;
    private PointF cursorPoint;
    private Paint paint;
    private Paint bitmapPaint;
    private boolean drawing = false;
    private boolean eraseMode = false;
    private boolean foreground = true;
    private Bitmap baseBitmap;
    private final RectF canvasRect = new RectF();
    private boolean modified = false;
    private float density;
    private final Rect bitmapRect = new Rect();
    private final Rect destRect = new Rect();
    /**
     * Reused for every stroke; it is reset at the start and end of each stroke and copied before
     * being committed.
     */
    private MaskBean currentMask = new MaskBean();
    /**
     * Committed strokes in drawing order; later entries paint or erase over earlier ones.
     */
    private ArrayList<MaskBean> pathList = new ArrayList<>();
    /**
     * Undone strokes; the last entry is the most recently undone and is the first to be redone.
     */
    private ArrayList<MaskBean> redoList = new ArrayList<>();

    public MaskDrawOperate(ISegmentHost host) {
        super(host);
        density = host.getHostContext().getResources().getDisplayMetrics().density;
        // Brush and cursor sizes scale with screen density; at density 2 the default brush is 60
        // pixels wide.
        paintWidth = 30 * density;
        circleStrokeWidth = 0.7f * density;
        cursorPoint = new PointF();
        cursorPoint.set(offscreenPoint);
        paint = new Paint();
        paint.setColor(paintColor);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(paintWidth);
        paint.setPathEffect(new CornerPathEffect(5));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    @Override
    public void setPaintWidth(int width) {
        // Converts the UI width into pixels; for example, width 50 at density 2 gives 50 × 0.6 × 2
        // = 60.
        paintWidth = width * 0.6f * density;
    }

    @Override
    public void setPaintColor(int color) {
        paintColor = color;
        // Halves only the alpha; 0x88AA0000 has alpha 136, which becomes 68 (0x44), giving
        // 0x44AA0000, the same as the initial translucent value.
        translucentColor = Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public void setMaskMode(boolean erase) {
        eraseMode = erase;
    }

    public void setBaseBitmap(Bitmap baseBitmap) {
        this.baseBitmap = baseBitmap;
        invalidateView();
    }

    /**
     * Produces a mask at the host's original size: painted areas come out opaque black and erased
     * or untouched areas stay transparent, with no cursor drawn.
     */
    public Bitmap renderBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(host.getOriginalWidth(), host.getOriginalHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        drawToBitmap(canvas, Color.BLACK, Color.BLACK);
        return bitmap;
    }

    @Override
    public void undo() {
        if (pathList.size() > 0) {
            // Moves the newest stroke to the redo list; an empty list makes this a no-op.
            redoList.add(pathList.remove(pathList.size() - 1));
            invalidateView();
        }
    }

    @Override
    public boolean canUndo() {
        return pathList.size() > 0;
    }


    @Override
    public void redo() {
        if (redoList.size() > 0) {
            pathList.add(redoList.remove(redoList.size() - 1));
            invalidateView();
        }
    }

    @Override
    public boolean canRedo() {
        return redoList.size() > 0;
    }

    @Override
    public void setActive(boolean isForeground) {
        this.foreground = isForeground;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean isModified) {
        modified = isModified;
    }

    public void reset() {
        drawing = false;
        baseBitmap = null;
        pathList.clear();
        redoList.clear();
        invalidateView();
    }

    @Override
    public void draw(Canvas canvas) {
        // The canvas is only cleared when there are no strokes, no stroke in progress and no
        // usable base bitmap; otherwise the full mask is redrawn.
        if (pathList.size() <= 0 && !drawing) {
            if (baseBitmap == null || baseBitmap.isRecycled()) {
                clearCanvas(canvas);
                return;
            }
        }
        // Uses the full color in the foreground and the half-alpha color otherwise.
        drawMasks(canvas, false, foreground ? paintColor : translucentColor, Color.BLACK);
    }

    /**
     * Shared painter for the on-screen view: base bitmap, then committed strokes, then the stroke
     * in progress and its cursor ring. Any exception is printed and the rest of the frame is
     * skipped.
     */
    private void drawMasks(Canvas canvas, boolean clear, int paintColor, int eraseColor) {
        if (canvas == null) return;
        try {
            if (clear) canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            int count = canvas.getSaveCount();
            canvas.save();
            canvasRect.set(0, 0, host.getOriginalWidth(), host.getOriginalHeight());
            // Clipping to the original image bounds keeps strokes that run past the image edge
            // from showing.
            canvas.clipRect(canvasRect);
            if (baseBitmap != null && !baseBitmap.isRecycled()) {
                bitmapRect.set(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight());
                destRect.set(0, 0, host.getOriginalWidth(), host.getOriginalHeight());
                // The base bitmap is stretched from its own size to the host's original size.
                canvas.drawBitmap(baseBitmap, bitmapRect, destRect, bitmapPaint);
            }
            // Each stroke resets color, mode and width, because one Paint is shared by every
            // stroke and by the cursor.
            for (MaskBean maskBean : pathList) {
                if (maskBean.isErase) {
                    paint.setColor(eraseColor);
                    paint.setXfermode(eraseXfermode);
                } else {
                    paint.setColor(paintColor);
                    paint.setXfermode(srcXfermode);
                }
                paint.setStrokeWidth(maskBean.paintWidth);
                canvas.drawPath(maskBean.getPath(), paint);
            }

            if (drawing) {
                if (currentMask.isErase) {
                    paint.setColor(eraseColor);
                    paint.setXfermode(eraseXfermode);
                } else {
                    paint.setColor(paintColor);
                    paint.setXfermode(srcXfermode);
                }
                paint.setStrokeWidth(currentMask.paintWidth);
                canvas.drawPath(currentMask.getPath(), paint);
                // The clip is restored before the cursor ring is drawn, so the ring stays visible
                // even when the finger is outside the image bounds.
                canvas.restoreToCount(count);
                paint.setColor(Color.WHITE);
                paint.setXfermode(srcXfermode);
                // Dividing by the current matrix scale keeps the ring's line at a fixed on-screen
                // thickness; at scale 2 it is half as thick in canvas units.
                paint.setStrokeWidth(circleStrokeWidth / super.getScale(host.getCurrentMatrix()));
                // The ring's radius is half the stroke width, so it outlines the area the brush
                // covers.
                canvas.drawCircle(cursorPoint.x, cursorPoint.y, currentMask.paintWidth / 2, paint);
            }

            // When a stroke is in progress the save count was already restored above, so this
            // restore runs only in the idle case.
            if (!drawing) {
                canvas.restoreToCount(count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void invalidateView() {
        host.invalidate();
    }

    @Override
    public void saveState(Bundle buffer) {
        // The lists are stored whole; each MaskBean keeps its Path transient, so only the action
        // lists survive.
        buffer.putSerializable("PATH_LIST", pathList);
        buffer.putSerializable("REDO_LIST", redoList);
        buffer.putSerializable("CURRENT_PAINT_WIDTH", paintWidth);
        buffer.putSerializable("CURRENT_PAINT_COLOR", paintColor);
        buffer.putSerializable("IS_ERASE_MODE", eraseMode);
        buffer.putSerializable("IS_FOREGROUND", foreground);
    }

    @Override
    public void restoreState(Bundle in) {
        ArrayList<MaskBean> list = (ArrayList<MaskBean>) in.getSerializable("PATH_LIST");
        if (list != null) {
            pathList = list;
            for (MaskBean path : pathList) {
                // Deserialized beans have a null Path, and this call rebuilds it from the stored
                // actions before they can be drawn.
                path.restorePathState();
            }
            invalidateView();
        }

        list = (ArrayList<MaskBean>) in.getSerializable("REDO_LIST");
        if (list != null) {
            redoList = list;
            for (MaskBean path : redoList) {
                path.restorePathState();
            }
            invalidateView();
        }
        // The current value is the default, so a Bundle without this key leaves the setting
        // unchanged.
        boolean foreground = in.getBoolean("IS_FOREGROUND", this.foreground);
        if (foreground != this.foreground) {
            setActive(foreground);
        }
        boolean eraseMode = in.getBoolean("IS_ERASE_MODE", this.eraseMode);
        if (eraseMode != this.eraseMode) {
            setMaskMode(eraseMode);
        }
        float width = in.getFloat("CURRENT_PAINT_WIDTH", paintWidth);
        if (paintWidth != width) {
            // the saved value is already the scaled pixel width
            paintWidth = width;
        }
        int color = in.getInt("CURRENT_PAINT_COLOR", paintColor);
        if (paintColor != color) {
            setPaintColor(color);
        }
    }

    /**
     * Expects coordinates already in the canvas space that strokes are drawn in; actions other
     * than these four are ignored.
     */
    @Override
    public void onTouch(MotionEvent event, float x, float y) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                continueStroke(x, y);
                break;
            case MotionEvent.ACTION_UP:
                endStroke(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelStroke(x, y);
                break;
        }
    }

    private void startStroke(float x, float y) {
        currentMask.isErase = eraseMode;
        currentMask.reset();
        // moveTo followed by lineTo at the same point makes a tap with no movement still draw a
        // round dot, because of the round stroke cap.
        currentMask.moveTo(x, y);
        currentMask.lineTo(x, y);
        // The width is fixed in canvas units when the stroke starts; with paintWidth 60 and scale
        // 2 it is stored as 30, so it looks 60 pixels wide at that zoom.
        currentMask.paintWidth = 1.0f / getScale(host.getCurrentMatrix()) * paintWidth;
        cursorPoint.set(x, y);
        drawing = true;
        invalidateView();
    }

    private void continueStroke(float x, float y) {
        if (drawing) {
            currentMask.lineTo(x, y);
            cursorPoint.set(x, y);
            // A tap alone does not set this flag here; endStroke sets it when the stroke is
            // committed.
            modified = true;
            invalidateView();
        }
    }

    private void endStroke(float x, float y) {
        if (drawing) {
            // Copied because currentMask is reset just below; the copy has its own action list and
            // Path.
            MaskBean newPath = new MaskBean(currentMask);
            pathList.add(newPath);
            // A new stroke discards the redo history, so redo can never reapply a stroke after
            // newer edits.
            redoList.clear();
            if (newPath.isErase) {
                StatisticsReporter.instance.onEvent("DavinciSegmentEraserEvent");
            } else {
                StatisticsReporter.instance.onEvent("DavinciSegmentDrawEvent");
            }
            setModified(true);
        }
        // Runs even without an active stroke, so a stray ACTION_UP still hides the cursor.
        drawing = false;
        currentMask.reset();
        cursorPoint.set(offscreenPoint);
        invalidateView();
    }

    /**
     * Discards the stroke in progress without committing it or touching either list.
     */
    private void cancelStroke(float x, float y) {
        drawing = false;
        currentMask.reset();
        cursorPoint.set(offscreenPoint);
        invalidateView();
    }

    /**
     * Like drawMasks but with no cursor and no clearing, and it works on a copy of the base
     * bitmap. Exceptions are swallowed, which leaves the canvas partly drawn.
     */
    private void drawToBitmap(Canvas canvas, int paintColor, int eraseColor) {
        if (canvas == null) return;
        try {
            int count = canvas.getSaveCount();
            canvas.save();
            canvasRect.set(0, 0, host.getOriginalWidth(), host.getOriginalHeight());
            canvas.clipRect(canvasRect);
            if (baseBitmap != null && !baseBitmap.isRecycled()) {
                Bitmap copyBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                // The base bitmap is processed on a mutable copy so that the bitmap drawn on
                // screen is not changed.
                MaskBitmapUtils.blackenOpaquePixels(copyBitmap);
                bitmapRect.set(0, 0, copyBitmap.getWidth(), copyBitmap.getHeight());
                destRect.set(0, 0, host.getOriginalWidth(), host.getOriginalHeight());
                canvas.drawBitmap(copyBitmap, bitmapRect, destRect, bitmapPaint);
                // The temporary copy is recycled right after drawing, because nothing else refers
                // to it.
                copyBitmap.recycle();
            }
            for (MaskBean maskBean : pathList) {
                if (maskBean.isErase) {
                    paint.setColor(eraseColor);
                    paint.setXfermode(eraseXfermode);
                } else {
                    paint.setColor(paintColor);
                    paint.setXfermode(srcXfermode);
                }
                paint.setStrokeWidth(maskBean.paintWidth);
                canvas.drawPath(maskBean.getPath(), paint);
            }
            canvas.restoreToCount(count);
        } catch (Exception e) {
        }
    }

    private void clearCanvas(Canvas canvas) {
        if (canvas == null) return;
        try {
            // A CLEAR mode fill sets every pixel, including alpha, to zero, instead of blending
            // over the existing content.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
