/*
 * Image view for painting a mask over a picture while panning and zooming it, with a magnifier
 * that follows the finger. Single-finger events are mapped through the inverse of the image matrix
 * and handed to the operate chosen by the current mode; a second finger cancels that stroke and
 * drives a pinch that rescales and moves the image matrix. Each frame, the operates draw into a
 * view-sized mask bitmap using the image matrix, which is then laid over the image, followed by
 * the magnifier while a finger is down. After undo, redo, clear or a lifted finger, the callback
 * is told whether undo and redo are available.
 */
package com.dralavo.davinci.editor.segment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.dralavo.davinci.widget.FitSizeImageView;

import java.util.ArrayList;
import java.util.List;

public class GestureImageView extends FitSizeImageView implements ISegmentHost {

    private int viewWidth;
    private int viewHeight;
    /**
     * Working matrix for a pinch; rebuilt from savedMatrix on every move.
     */
    Matrix matrix;
    /**
     * Image matrix as it was when the second finger went down; each move scales and translates
     * from this snapshot, so changes do not compound between events.
     */
    Matrix savedMatrix;
    /**
     * Set to the pinch's starting midpoint and not updated during moves, so the translation
     * applied is the total movement since the pinch began.
     */
    PointF lastPoint;
    PointF startMidPoint;
    /**
     * Starts at 1 so the division in the move handler never divides by zero.
     */
    float startDistance;

    private float density;

    // 只有模式 2 使用 defaultOperate
    private int operateMode = 2;
    /**
     * Operates that are drawn, resized and activated together; defaultOperate is the first entry.
     */
    List<BaseSegmentOperate> operates;
    BaseSegmentOperate defaultOperate;
    private ISegmentCallback callback;

    Paint imagePaint;
    /**
     * View-sized overlay the operates draw into each frame; created or replaced in onSizeChanged.
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    Paint borderPaint;

    private PointF touchPoint;
    private Rect zoomRect;
    private Rect sourceRect;
    // 0: 矩形, 其他: 圆形
    private int zoomShape;
    /**
     * maxScale and minScale bound the image's absolute horizontal scale during a pinch, not the
     * factor of a single gesture.
     */
    private float maxScale;
    private float minScale;
    private int zoomViewSize;
    private int zoomBgColor = Color.WHITE;

    private float currentDistance;
    private float scaleFactor;
    private float deltaX;
    private float deltaY;
    private boolean adjustOnSizeChanged;
    Path circlePath;

    public GestureImageView(Context context) {
        super(context);
        init(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        matrix = new Matrix();
        savedMatrix = new Matrix();
        lastPoint = new PointF();
        startMidPoint = new PointF();
        // Later overwritten by the finger spacing at each second-finger down.
        startDistance = 1;

        maxScale = 10;
        minScale = 0.1f;
        zoomShape = 1;

        // 放大一点
        density = context.getResources().getDisplayMetrics().density;
        // A 120 dp magnifier; at density 3 it is 360 pixels square.
        zoomViewSize = (int) (120 * density);

        adjustOnSizeChanged = true;
        circlePath = new Path();

        //定义画笔
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(1 * density);

        touchPoint = new PointF(0, 0);
        operates = new ArrayList<>(2);
        //顺序不要乱
        defaultOperate = new MaskDrawOperate(this);
        operates.add(defaultOperate);

        // MATRIX scale type is what makes setImageMatrix control how the drawable is placed.
        setScaleType(ScaleType.MATRIX);

        setClickable(true);
    }

    @Override
    public Context getHostContext() {
        return getContext();
    }

    @Override
    public int getOriginalWidth() {
        // Requires a drawable to be set; getOriginalHeight has the same precondition.
        return getDrawable().getIntrinsicWidth();
    }

    @Override
    public int getOriginalHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    // 默认模式为 2（蒙层绘制）
    public void setOperateMode(int mode) {
        applyMode(operateMode, mode);
    }

    public void setICallback(ISegmentCallback cb) {
        this.callback = cb;
    }

    public void setMaskPaintWidth(int width) {
        // defaultOperate is the MaskDrawOperate made in init, so these settings reach the mask
        // tool whatever the current mode is.
        defaultOperate.setPaintWidth(width);
    }

    public void setMaskPaintColor(@ColorInt int color) {
        defaultOperate.setPaintColor(color);
    }

    public void setMaskMode(boolean isMaskMode) {
        defaultOperate.setMaskMode(isMaskMode);
    }

    public Bitmap getMaskBitmap() {
        // The cast holds because init always assigns a MaskDrawOperate to defaultOperate.
        return ((MaskDrawOperate) defaultOperate).renderBitmap();
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        // Ignored unless the current mode resolves to the mask operate, which happens only in mode
        // 2.
        BaseSegmentOperate operate = getCurrBaseOperate();
        if (operate instanceof MaskDrawOperate) {
            ((MaskDrawOperate) operate).setBaseBitmap(maskBitmap);
        }
    }

    public void undo() {
        undoCurrent();
        notifyUndoRedoState();
    }

    public boolean canUndo() {
        return canUndoCurrent();
    }

    public void fitImage() {
        fitImageToView();
    }

    public void redo() {
        redoCurrent();
        notifyUndoRedoState();
    }

    public boolean canRedo() {
        return canRedoCurrent();
    }

    public boolean getSelectedState() {
        // False in modes with no operate, since getCurrentSelectedState then returns 0.
        return getCurrentSelectedState() != 0;
    }

    public void setMinScale(float minScale) {
        // Floors the minimum zoom at 0.1.
        this.minScale = Math.max(0.1f, minScale);
    }

    public void setMinZoomHeightPixel(float maxScale) {
        // Sets the maximum zoom, capped at 10.
        this.maxScale = Math.min(10f, maxScale);
    }

    public void setZoomViewSize(int zoomViewSize) {
        this.zoomViewSize = zoomViewSize;
        // Both rectangles are rebuilt at the new size; without this, drawZoomView keeps using the
        // ones it created lazily.
        zoomRect = new Rect(0, 0, this.zoomViewSize, this.zoomViewSize);
        sourceRect = new Rect(0, 0, this.zoomViewSize, this.zoomViewSize);
    }

    public void setZoomViewBgColor(int zoomBgColor) {
        this.zoomBgColor = zoomBgColor;
    }

    public void setZoomViewShape(int zoomShape) {
        this.zoomShape = zoomShape;
    }

    public void setAdjustWhenViewSizeChanged(boolean adjust) {
        this.adjustOnSizeChanged = adjust;
    }

    public boolean isChanged() {
        return ((MaskDrawOperate) defaultOperate).isModified();
    }

    public void setHasChanged(boolean hasChanged) {
        ((MaskDrawOperate) defaultOperate).setModified(hasChanged);
    }

    public void clear() {
        BaseSegmentOperate operate = getCurrBaseOperate();
        if (operate instanceof MaskDrawOperate) {
            ((MaskDrawOperate) operate).reset();
        }
        // The callback is told even outside mode 2, when reset was skipped.
        notifyUndoRedoState();
    }

    public void saveState(Bundle bundle) {
        for (BaseSegmentOperate o : operates) {
            o.restoreState(bundle);
        }
    }

    public void restoreState(Bundle bundle) {
        for (BaseSegmentOperate o : operates) {
            o.saveState(bundle);
        }
    }

    private void applyMode(int prevMode, int currentMode) {
        // Sets the mode, then deactivates every operate and activates the one the new mode
        // selects.
        operateMode = currentMode;
        updateOperateStates();
        invalidate();
    }

    /**
     * --------------------------------------------------------------------------------------------
     * 系统回调相关
     * --------------------------------------------------------------------------------------------
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Stored before fitImageToView runs, since it reads these fields.
        this.viewWidth = w;
        this.viewHeight = h;

        if (adjustOnSizeChanged) {
            fitImageToView();
        }

        // Replaced only when the size actually differs, so repeated layouts with the same size
        // keep the current overlay.
        if (maskBitmap == null || maskBitmap.getWidth() != w || maskBitmap.getHeight() != h) {
            // 降低了maskBitmap 的质量，减少内存占用
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            // DENSITY_NONE keeps drawBitmap from rescaling the overlay by screen density, so it
            // stays pixel-aligned with the view.
            maskBitmap.setDensity(Bitmap.DENSITY_NONE);
            maskCanvas = new Canvas(maskBitmap);
        }

        notifyOperatesSizeChanged(w, h, oldw, oldh);
    }

    private void fitImageToView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // 获取图片的宽高
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();

        float beginX = 0, beginY = 0;
        float scale;
        // Fits the whole image inside the view and centers it on the axis with spare room. View
        // 1080x1920 and drawable 2000x1000 give sx 0.54, sy 1.92, scale 0.54; sx equals scale so
        // beginX stays 0, and beginY is 960 - 1000*0.54/2 = 690.
        float sx = viewWidth * 1.0f / dw;
        float sy = viewHeight * 1.0f / dh;
        scale = Math.min(sx, sy);
        if (sx != scale) {
            beginX = viewWidth / 2 - dw * scale / 2;
        }
        if (sy != scale) {
            beginY = viewHeight / 2 - dh * scale / 2;
        }

        // A new local Matrix; the pinch field named matrix is left untouched.
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(beginX, beginY);
        setImageMatrix(matrix);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskCanvas != null) {
            //绘制蒙层
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            maskCanvas.setMatrix(getCurrentMatrix());
            drawOperates(maskCanvas);
            canvas.drawBitmap(maskBitmap, 0, 0, imagePaint);
        }

        // (0,0) marks that no finger is down, because onOperateTouch resets touchPoint to it on up
        // and cancel.
        if (!touchPoint.equals(0, 0)) {
            drawZoomView(canvas);
        }
    }

    /**
     * 放大镜
     */
    private void drawZoomView(Canvas canvas) {
        if (zoomRect == null || sourceRect == null) {
            zoomRect = new Rect(0, 0, zoomViewSize, zoomViewSize);
            sourceRect = new Rect(0, 0, zoomViewSize, zoomViewSize);
        }

        //支持放大镜显示在屏幕
        //触摸点在放大镜框的左上角
        if (touchPoint.x < zoomRect.width() + density * 20 && touchPoint.y < zoomRect.height() + density * 20) {
            zoomRect.offsetTo(getWidth() - zoomRect.width(), 0);
        } else {
            zoomRect.offsetTo(0, 0);
        }
        //放大镜所在区域的左上角点
        sourceRect.offsetTo((int) touchPoint.x - zoomRect.width() / 2, (int) touchPoint.y - zoomRect.height() / 2);

        drawZoomContent(canvas);
        drawZoomMask(canvas);

        //描边
        if (zoomShape == 0) {
            canvas.drawRect(zoomRect, borderPaint);
        } else {
            canvas.drawCircle(zoomRect.centerX(), zoomRect.centerY(), zoomRect.width() / 2, borderPaint);
        }

    }

    private float[] imageValues = new float[9];
    private float[] mappedTouchPoints = new float[2];
    private Matrix inverseImageMatrix = new Matrix();

    private void drawZoomContent(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }

        //放大镜的原图
        //点转换到放大镜的上面
        mappedTouchPoints[0] = touchPoint.x;
        mappedTouchPoints[1] = touchPoint.y;
        getImageMatrix().getValues(imageValues);
        //Matrix的逆,用于坐标反算
        getImageMatrix().invert(inverseImageMatrix);
        // Converts the touch point from view coordinates to drawable coordinates.
        inverseImageMatrix.mapPoints(mappedTouchPoints);

        int saved = canvas.getSaveCount();
        canvas.save();

        //图片截取
        if (zoomShape == 0) {
            canvas.clipRect(zoomRect);
        } else {
            circlePath.reset();
            circlePath.addCircle(zoomRect.centerX(), zoomRect.centerY(),
                    zoomRect.width() / 2, Path.Direction.CCW);
            canvas.clipPath(circlePath);
        }
        // Uses only the matrix's scale entries, so the drawable is shown at its on-screen scale
        // with the touched point moved to the magnifier's center. With scale 0.5, touch at
        // drawable x 400, magnifier left 0 and width 360, the translate is -400 + 0 + 360 = -40,
        // and x 400 lands at 0.5 * (400 - 40) = 180, the center.
        canvas.scale(imageValues[0], imageValues[4]);
        canvas.translate(-mappedTouchPoints[0] + zoomRect.left / imageValues[0] + (zoomRect.width() / 2) / imageValues[0],
                -mappedTouchPoints[1] + zoomRect.top / imageValues[4] + (zoomRect.height() / 2) / imageValues[4]);
        //背景色
        canvas.drawColor(zoomBgColor);
        getDrawable().draw(canvas);

        canvas.restoreToCount(saved);
    }

    Matrix zoomMatrix = new Matrix();
    private void drawZoomMask(Canvas canvas) {
        //放大镜的蒙层
        zoomMatrix.setRectToRect(new RectF(sourceRect), new RectF(zoomRect), Matrix.ScaleToFit.START);
        if (zoomShape == 0) {
            //截取
            int saved = canvas.getSaveCount();
            canvas.save();
            canvas.clipRect(zoomRect);
            canvas.drawBitmap(maskBitmap, zoomMatrix, borderPaint);
            canvas.restoreToCount(saved);
        } else {
            int saved = canvas.getSaveCount();
            canvas.save();
            circlePath.reset();
            circlePath.addCircle(zoomRect.centerX(), zoomRect.centerY(), zoomRect.width() / 2, Path.Direction.CCW);
            canvas.clipPath(circlePath);
            canvas.drawBitmap(maskBitmap, zoomMatrix, borderPaint);
            canvas.restoreToCount(saved);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // Without a drawable, no touch is consumed and no gesture starts.
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onOperateTouch(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                matrix.set(getImageMatrix());
                savedMatrix.set(matrix);

                computeMidPoint(startMidPoint, event);
                startDistance = spacing(event);
                lastPoint.x = startMidPoint.x;
                lastPoint.y = startMidPoint.y;

                // The event itself is rewritten to CANCEL so the operate abandons its
                // single-finger stroke when the pinch begins.
                event.setAction(MotionEvent.ACTION_CANCEL);
                onOperateTouch(event);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
                // Lifting either finger of a pinch ends the stroke for the operate and clears the
                // magnifier's touch point.
                event.setAction(MotionEvent.ACTION_CANCEL);
                onOperateTouch(event);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // 处理单点
                if (event.getPointerCount() <= 1) {
                    onOperateTouch(event);
                } else {
                    // 多点
                    computeMidPoint(midPoint, event);
                    matrix.set(savedMatrix);
                    matrix.getValues(matrixValues);
                    currentDistance = spacing(event);
                    scaleFactor = currentDistance / startDistance;
                    // The total scale is the factor times the scale at pinch start; past a bound,
                    // the factor is chosen to land on the bound exactly. Starting at 0.2 with
                    // factor 0.3 gives 0.06, below 0.1, so the image is scaled by 0.1 / 0.2 = 0.5
                    // to reach 0.1.
                    if (minScale <= scaleFactor * matrixValues[0] && scaleFactor * matrixValues[0] <= maxScale) {
                        matrix.postScale(scaleFactor, scaleFactor, startMidPoint.x, startMidPoint.y);
                    } else if (minScale > scaleFactor * matrixValues[0]) {
                        matrix.postScale(minScale / matrixValues[0], minScale / matrixValues[0], startMidPoint.x, startMidPoint.y);
                    } else if (maxScale < scaleFactor * matrixValues[0]) {
                        matrix.postScale(maxScale / matrixValues[0], maxScale / matrixValues[0], startMidPoint.x, startMidPoint.y);
                    }
                    deltaX = midPoint.x - lastPoint.x;
                    deltaY = midPoint.y - lastPoint.y;
                    matrix.postTranslate(deltaX, deltaY);
                    setImageMatrix(matrix);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Called so click listeners and accessibility see a click at the end of each
                // touch.
                performClick();
                onOperateTouch(event);
                notifyUndoRedoState();
                break;
        }
        return true;
    }

    public void notifyUndoRedoState() {
        // Read once into a local so a concurrent setICallback cannot swap it between the check and
        // the call.
        ISegmentCallback cb = this.callback;
        if (cb != null) {
            cb.notifyCanUndoRedoStateChanged(canUndo(), canRedo());
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Scratch objects reused on every touch and draw to avoid allocating per event.
     */
    private Matrix inverseCurrentMatrix = new Matrix();
    private float[] matrixValues = new float[9];
    private PointF midPoint = new PointF();
    private float[] mappedPoint = new float[2];

    /**
     * 两点的距离
     */
    private float spacing(MotionEvent event) {
        // Requires at least two pointers; computeMidPoint has the same precondition.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 两点的中点
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Nullable
    private BaseSegmentOperate getCurrBaseOperate() {
        // Only mode 2 yields an operate; other modes make touch, undo, redo and selection no-ops
        // for operates.
        switch (operateMode) {
            case 0:
                return null;
            case 1:
                return null;
            case 2:
                return defaultOperate;
            default:
                return null;
        }
    }

    private void drawOperates(Canvas canvas) {
        // The default operate is drawn first so any other operate layers above it.
        defaultOperate.draw(canvas);
        for (BaseSegmentOperate operate : operates) {
            if (operate != defaultOperate) {
                operate.draw(canvas);
            }
        }
    }

    private void onOperateTouch(MotionEvent event) {
        mappedPoint[0] = event.getX();
        mappedPoint[1] = event.getY();
        Matrix currentMatrix = getCurrentMatrix();
        currentMatrix.invert(inverseCurrentMatrix);
        // Maps the view touch into image space. With scale 0.5 and translate (0, 690), a touch at
        // (100, 790) becomes (200, 200).
        inverseCurrentMatrix.mapPoints(mappedPoint);

        BaseSegmentOperate operate = getCurrBaseOperate();
        if (operate != null) {
            operate.onTouch(event, mappedPoint[0], mappedPoint[1]);
        }

        // Runs even when no operate is active, so the magnifier still follows the finger in other
        // modes.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                touchPoint.set(event.getX(), event.getY());
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchPoint.set(0, 0);
                break;
        }
    }

    @Override
    public Matrix getCurrentMatrix() {
        // Operates draw and map through this same matrix, so pinch changes move strokes and image
        // together.
        return getImageMatrix();
    }

    private void undoCurrent() {
        BaseSegmentOperate operate = getCurrBaseOperate();
        if (operate != null) {
            operate.undo();
        }
    }

    private boolean canUndoCurrent() {
        BaseSegmentOperate operate = getCurrBaseOperate();
        if (operate == null) {
            return false;
        }
        return operate.canUndo();
    }

    private void redoCurrent() {
        BaseSegmentOperate operate = getCurrBaseOperate();
        if (operate != null) {
            operate.redo();
        }
    }

    private boolean canRedoCurrent() {
        BaseSegmentOperate operate = getCurrBaseOperate();

        if (operate == null) {
            return false;
        }

        return operate.canRedo();
    }

    private int getCurrentSelectedState() {
        BaseSegmentOperate operate = getCurrBaseOperate();
        if (operate != null) {
            return operate.getSelectedState();
        }

        return 0;
    }

    private void notifyOperatesSizeChanged(int w, int h, int oldw, int oldh) {
        for (BaseSegmentOperate o : operates) {
            o.onSizeChanged(w, h, oldw, oldh);
        }
    }

    private void updateOperateStates() {
        // Deactivates every operate first, so at most the one for the current mode ends up active.
        for (BaseSegmentOperate o : operates) {
            o.setActive(false);
        }
        BaseSegmentOperate operate = getCurrBaseOperate();
        if (operate != null) {
            operate.setActive(true);
        }
    }
}
