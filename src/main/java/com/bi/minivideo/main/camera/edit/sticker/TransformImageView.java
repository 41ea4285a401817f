/*
 * ImageView locked to the matrix scale type that tracks its current image matrix and where the
 * image's corners and centre land on screen. On layout it records the padded view size, plus the
 * drawable's intrinsic size, corners and centre in image space. Each setImageMatrix copies the
 * matrix into currentMatrix and maps those points into displayCorners and displayCenter. Getters
 * read scale, angle and translation from currentMatrix or resetMatrix. The listener is only
 * stored; nothing in this class calls its callbacks.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class TransformImageView extends AppCompatImageView {
    /**
     * Content size inside the padding, set by updateLayout.
     */
    protected int viewWidth, viewHeight;
    public int imageWidth,imageHeight ;

    /**
     * Screen positions of the four image corners in RectGeometry.toCorners order; all zero until
     * the first layout with a drawable.
     */
    protected final float[] displayCorners = new float[8];
    protected final float[] displayCenter = new float[2];

    /**
     * Set only once updateLayout has run with a drawable, so later layouts recompute only when the
     * bounds change.
     */
    protected boolean laidOut = false;

    protected Matrix currentMatrix = new Matrix();
    /**
     * Identity as created, and nothing in this class changes it, so getResetScale returns 1 here.
     */
    protected Matrix resetMatrix = new Matrix();
    private float[] imageCorners;
    private float[] imageCenter;

    protected TransformImageListener transformListener;

    /**
     * Scratch buffer reused by every getMatrixValue call instead of allocating.
     */
    private final float[] matrixValues = new float[9];

    public interface TransformImageListener {
        /**
         * 旋转监听
         *
         * @param currentAngle 旋转角度
         */
        void onRotate(float currentAngle);

        /**
         * 缩放监听
         *
         * @param currentScale 缩放系数
         */
        void onScale(float currentScale);

        /**
         * 移动监听
         *
         * @param deltaX 移动距离x
         * @param deltaY 移动距离y
         */
        void onTranslate(float deltaX, float deltaY);

        /**
         * Image Loading completed successfully
         *
         * @param loadedImagePath image loaded
         */
        void onLoadComplete(String loadedImagePath);


        void onLoadFailure(@NonNull Exception e, String imagePath);
    }

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Forces MATRIX at construction, since setScaleType accepts no other type.
        setupScaleType();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Also retries when no earlier layout succeeded, for example when the drawable was still
        // null.
        if (changed || !laidOut) {
            updateLayout();
        }
    }

    /**
     * Without a drawable it returns before setting laidOut, so the next layout tries again. A
     * 200×100 drawable gives corners [0,0, 200,0, 200,100, 0,100] and centre [100,50].
     */
    protected void updateLayout() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        viewWidth = right - left;
        viewHeight = bottom - top;
        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();

        Log.d(TransformImageView.class.getSimpleName(),
                String.format("Image size: [%d:%d]", (int) drawableWidth, (int) drawableHeight));
        RectF imageRect = new RectF(0, 0, drawableWidth, drawableHeight);
        imageCorners = RectGeometry.toCorners(imageRect);
        imageCenter = RectGeometry.toCenter(imageRect);
        imageWidth = (int) drawableWidth;
        imageHeight = (int) drawableHeight;

        laidOut = true;

        // Maps the new image points through whatever matrix was already set, so the display points
        // match at once.
        applyMatrix();
    }

    public void setTransformImageListener(TransformImageListener listener) {
        transformListener = listener;
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Any other type is refused with a warning and MATRIX stays in effect, including a
        // scaleType given in XML.
        if (scaleType == ScaleType.MATRIX) {
            super.setScaleType(scaleType);
        } else {
            Log.w("TransformImageView", "Invalid ScaleType. Only ScaleType.MATRIX can be used");
        }
    }

    protected void setupScaleType() {
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        // The copy keeps later edits to the caller's matrix from affecting currentMatrix; the
        // display points are then remapped.
        currentMatrix.set(matrix);
        applyMatrix();
    }

    /**
     * No-op listener for callers that need only some callbacks.
     */
    public static class EmptyTransformImageListener implements TransformImageListener {

        @Override
        public void onRotate(float currentAngle) {
        }

        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onTranslate(float deltaX, float deltaY) {
        }

        @Override
        public void onLoadComplete(String loadedImagePath) {
        }

        @Override
        public void onLoadFailure(@NonNull Exception e, String imagePath) {
        }
    }

    /**
     * This method extracts Scale value from given matrix.
     */
    public float getMatrixScale(@NonNull Matrix matrix) {
        // Scale is sqrt(MSCALE_X² + MSKEW_Y²), the length of the transformed x axis. Scale 2
        // rotated 90° gives MSCALE_X 0 and MSKEW_Y 2, so the result is 2.
        return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2) + Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
    }

    /**
     * This method extracts Rotation value from given matrix.
     */
    public float getMatrixAngle(@NonNull Matrix matrix) {
        // Android stores a rotation θ at scale s as MSCALE_X = s·cosθ and MSKEW_X = −s·sinθ, so
        // −atan2 recovers θ in degrees. At 30° that is −atan2(−0.5s, 0.866s) = 30.
        return (float) -(Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X), getMatrixValue(matrix, Matrix.MSCALE_X)) * (180 / Math.PI));
    }

    public float getMatrixTransX(@NonNull Matrix matrix) {
        return getMatrixValue(matrix, Matrix.MTRANS_X);
    }

    public float getMatrixTransY(@NonNull Matrix matrix) {
        return getMatrixValue(matrix, Matrix.MTRANS_Y);
    }

    private void applyMatrix() {
        // Skipped until updateLayout has set the image-space points.
        if(imageCorners != null && imageCenter != null) {
            currentMatrix.mapPoints(displayCorners, imageCorners);
            currentMatrix.mapPoints(displayCenter, imageCenter);
        }
    }

    /**
     * Copies all nine values into the shared buffer and returns the one at valueIndex, which
     * should be a Matrix index constant.
     */
    protected float getMatrixValue(@NonNull Matrix matrix, @IntRange(from = 0, to = 9) int valueIndex) {
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    public float getCurrentScale() {
        return getMatrixScale(currentMatrix);
    }

    public float getCurrentAngle() {
        return getMatrixAngle(currentMatrix);
    }

    public float getCurrentTransX() {
        return getMatrixTransX(currentMatrix);
    }

    public float getCurrentTransY() {
        return getMatrixTransY(currentMatrix);
    }

    public float getResetScale() {
        // Scale of resetMatrix, using the same formula as getMatrixScale.
        return getMatrixScale(resetMatrix);
    }
}
