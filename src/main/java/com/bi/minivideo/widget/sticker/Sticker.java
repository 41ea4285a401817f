/*
 * Abstract sticker placed by a transform Matrix that it owns; subclasses supply the drawable, the
 * size and the drawing. Its local geometry is the rectangle 0..width by 0..height, with the corner
 * order swapped by the flip flags. The map helpers push points, rects and the center through the
 * matrix. Scale and rotation are read back from the matrix values, and contains hit-tests a touch
 * by undoing that rotation.
 */
package com.bi.minivideo.widget.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class Sticker {

	/**
	 * Scratch buffer shared by all stickers and overwritten on every getMatrixValue call.
	 */
	private static final float[] matrixValues = new float[9];

	private boolean horizontalFlipped;
	private boolean verticalFlipped;

	private final float[] dstPoints = new float[8];
	private final float[] touchPoint = new float[2];
	private final float[] srcPoints = new float[8];
	private final float[] tmpPoints = new float[8];
	private final RectF stickerRect = new RectF();
	private final Matrix matrix = new Matrix();
	protected Drawable.Callback callback = null;

	@Retention(RetentionPolicy.SOURCE)
	public @interface Position {
		/**
		 * Each value is a distinct bit, so TOP | LEFT is 6 and both flags can still be read back.
		 */
		int NONE = 1 << 5; // 32
		int CENTER = 1; // 1
		int TOP = 1 << 1; // 2
		int LEFT = 1 << 2; // 4
		int RIGHT = 1 << 3; // 8
		int BOTTOM = 1 << 4; // 16
	}

	public abstract void draw(@NonNull Canvas canvas);

	/**
	 * @return 是否可编辑
	 */
	public boolean isEditable() {
		return false;
	}

	@NonNull
	public abstract Drawable getDrawable();

	/**
	 * @return 贴纸宽度
	 */
	public abstract int getWidth();

	/**
	 * @return 贴纸高度
	 */
	public abstract int getHeight();

	/**
	 * 释放资源
	 */
	public void release() {

	}

	public boolean isHorizontalFlipped() {
		return horizontalFlipped;
	}

	@NonNull
	public Sticker setHorizontalFlipped(boolean flip) {
		horizontalFlipped = flip;
		return this;
	}

	public boolean isVerticalFlipped() {
		return verticalFlipped;
	}

	@NonNull
	public Sticker setVerticalFlipped(boolean flip) {
		verticalFlipped = flip;
		return this;
	}

	@NonNull
	public Matrix getMatrix() {
		// Returns the live matrix, so any change made through it moves the sticker directly.
		return matrix;
	}

	public Sticker setMatrix(@Nullable Matrix modelMatrix) {
		// Copies the values into the owned matrix; a null argument resets it to identity.
		matrix.set(modelMatrix);
		return this;
	}

	public void setCallback(Drawable.Callback callback) {
		this.callback = callback;
	}


	/**
	 * Fills in the given array with the 4 corner points of the drawable.
	 *
	 * @param dst the array to populate with the 4 points
	 */
	public void fillBoundPoints(@NonNull final float[] dst) {
		// Fills x,y pairs for top-left, top-right, bottom-left and bottom-right, so dst needs 8
		// entries. The flips change which corner lands in each slot: a 100x50 sticker flipped
		// horizontally gives (100,0), (0,0), (100,50), (0,50).
		if (!horizontalFlipped) {
			if (!verticalFlipped) {
				dst[0] = 0f;
				dst[1] = 0f;
				dst[2] = getWidth();
				dst[3] = 0f;
				dst[4] = 0f;
				dst[5] = getHeight();
				dst[6] = getWidth();
				dst[7] = getHeight();
			} else {
				dst[0] = 0f;
				dst[1] = getHeight();
				dst[2] = getWidth();
				dst[3] = getHeight();
				dst[4] = 0f;
				dst[5] = 0f;
				dst[6] = getWidth();
				dst[7] = 0f;
			}
		} else {
			if (!verticalFlipped) {
				dst[0] = getWidth();
				dst[1] = 0f;
				dst[2] = 0f;
				dst[3] = 0f;
				dst[4] = getWidth();
				dst[5] = getHeight();
				dst[6] = 0f;
				dst[7] = getHeight();
			} else {
				dst[0] = getWidth();
				dst[1] = getHeight();
				dst[2] = 0;
				dst[3] = getHeight();
				dst[4] = getWidth();
				dst[5] = 0;
				dst[6] = 0;
				dst[7] = 0;
			}
		}
	}

	/**
	 * @param dst 变化后的坐标
	 * @param src 原始坐标
	 */
	public void mapPoints(@NonNull final float[] dst, @NonNull final float[] src) {
		matrix.mapPoints(dst, src);
	}

	@NonNull
	public RectF getBounds() {
		final RectF bounds = new RectF();
		fillBounds(bounds);
		return bounds;
	}

	public void fillBounds(@NonNull RectF rect) {
		rect.set(0, 0, getWidth(), getHeight());
	}

	/**
	 * @return 通过Matrix获取的bounds
	 */
	@NonNull
	public RectF getMappedBounds() {
		final RectF bounds = new RectF();
		// Matrix.mapRect returns the axis-aligned box around the four mapped corners, so a rotated
		// sticker gets a larger box.
		mapRect(bounds, getBounds());
		return bounds;
	}

	/**
	 * @param dst Matrix处理过后的Bounds
	 * @param src 设定的bounds
	 */
	public void mapRect(@NonNull RectF dst, @NonNull RectF src) {
		matrix.mapRect(dst, src);
	}

	/**
	 * @param dst 需要填充中心点到该PointF中
	 */
	public void fillCenter(@NonNull PointF dst) {
		dst.set((1f * getWidth()) / 2f, (1f * getHeight()) / 2f);
	}

	/**
	 * @param dst 输出数组
	 * @param src 输入数组
	 */
	public void mapCenter(@NonNull PointF calPoint, @NonNull float[] dst, @NonNull float[] src) {
		// Overwrites src[0..1], dst[0..1] and calPoint; a 100x50 sticker translated by (10,20) has
		// its center (50,25) mapped to (60,45).
		fillCenter(calPoint);
		src[0] = calPoint.x;
		src[1] = calPoint.y;
		mapPoints(dst, src);
		calPoint.set(dst[0], dst[1]);
	}

	public float getScale() {
		return getMatrixScale(matrix);
	}

	/**
	 * 获取Matrix缩放倍数
	 */
	public static float getMatrixScale(@NonNull Matrix matrix) {
		// Length of the mapped x axis; with a 90 degree rotation and scale 2, MSCALE_X is 0 and
		// MSKEW_Y is 2, which gives 2.
		return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2)
				+ Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
	}

	/**
	 * @return 旋转角度
	 */
	public float getRotation() {
		return getMatrixRotation(matrix);
	}

	/**
	 * @return 图片旋转角度
	 */
	public float getMatrixRotation(@NonNull Matrix matrix) {
		// For rotation t and scale s, MSKEW_X is -s·sin t and MSCALE_X is s·cos t, so the negated
		// atan2 returns t; the 90 degree case gives -atan2(-2, 0) = 90.
		return (float) Math.toDegrees(-(Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X), (getMatrixValue(matrix, Matrix.MSCALE_X)))));
	}

	/**
	 * @param matrix Matrix中保存数据
	 * @param valueIndex index
	 * @return Matrix中该位置的值
	 */
	public static float getMatrixValue(@NonNull final Matrix matrix, @IntRange(from = 0, to = 9) final int valueIndex) {
		matrix.getValues(matrixValues);
		return matrixValues[valueIndex];
	}

	//    监测Sticker中是否有点
	public boolean contains(@NonNull float[] point) {
		// Rotating the mapped corners and the touch point back by the sticker's rotation lines the
		// sticker up with the axes, so a plain rectangle test works. point needs 2 entries, and
		// the instance scratch arrays are overwritten on each call.
		final Matrix tmp = new Matrix();
		tmp.setRotate(-getRotation());
		fillBoundPoints(srcPoints);
		mapPoints(tmpPoints, srcPoints);
		tmp.mapPoints(dstPoints, tmpPoints);
		tmp.mapPoints(touchPoint, point);
		StickerUtils.toBoundingRect(stickerRect, dstPoints);
		return stickerRect.contains(touchPoint[0], touchPoint[1]);
	}

}
