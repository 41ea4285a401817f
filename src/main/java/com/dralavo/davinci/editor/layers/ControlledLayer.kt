/*
 * Draws a dashed frame with corner icons around an editable layer and finds which icon a touch
 * point lands on. Subclasses supply the bounds, the enabled controls as bit flags, and what each
 * control does. draw and hitTestHandle place icons at the same corners, so a tap is found where
 * its icon is drawn. Both move the single shared handleRect in place, so its position only holds
 * right after one of those calls. isScaleValid gives subclasses a size limit to check before they
 * apply a new scale.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.core.content.ContextCompat
import com.dralavo.davinci.R

/**
 * 可以控制编辑的图层
 */
abstract class ControlledLayer(ctx: Context) : Layer(ctx) {
    /**
     * The !! makes construction throw if any of these drawables cannot be loaded.
     */
    private val deleteIcon = ContextCompat.getDrawable(ctx, R.drawable.de_ic_del_layer)!!
    private val copyIcon = ContextCompat.getDrawable(ctx, R.drawable.de_ic_copy_layer)!!
    private val flipIcon = ContextCompat.getDrawable(ctx, R.drawable.de_ic_h_flip_layer)!!
    private val zoomIcon = ContextCompat.getDrawable(ctx, R.drawable.de_ic_zoom_layer)!!
    private val penIcon = ContextCompat.getDrawable(ctx, R.drawable.de_ic_pen)!!
    private val bitmapPaint = Paint()
    /**
     * Side of each square handle in pixels. At density 2 this is 60, so the half size used for
     * centering is 30.
     */
    private val handleSize = 30 * density
    /**
     * Its size never changes. drawIcon and hitTestHandle only move it with offsetTo, each time
     * centering it on a corner.
     */
    private val handleRect = RectF(0f, 0f, handleSize, handleSize)
    /**
     * drawIcon resets this to the full bitmap size, so the whole icon is scaled into handleRect.
     */
    private val handleSrcRect = Rect(0, 0, handleSize.toInt(), handleSize.toInt())
    /**
     * A white stroke 1dp wide, dashed as 3dp on and 3dp off, used for the selection frame.
     */
    private val rectPaint by lazy {
        Paint().apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 1 * density
            pathEffect = DashPathEffect(floatArrayOf(3 * density, 3 * density), 0f)
        }
    }

    /**
     * Nothing is drawn when no flags are set. Delete goes top-left, copy top-right, zoom
     * bottom-right, and flip and pen both go bottom-left. If both flip and pen are enabled, the
     * pen icon is drawn over flip.
     */
    fun draw(canvas: Canvas, rect: RectF) {
        val controlFlags = getControlFlags()
        if (controlFlags == F_NONE) return
        canvas.drawRect(rect, rectPaint)

        val left = rect.left
        val right = rect.right
        val top = rect.top
        val bottom = rect.bottom

        if (isControlEnabled(controlFlags, F_DELETE)) {
            drawIcon(canvas, deleteIcon, left, top)
        }
        if (isControlEnabled(controlFlags, F_COPY)) {
            drawIcon(canvas, copyIcon, right, top)
        }
        if (isControlEnabled(controlFlags, F_FLIP)) {
            drawIcon(canvas, flipIcon, left, bottom)
        }
        if (isControlEnabled(controlFlags, F_PEN)) {
            drawIcon(canvas, penIcon, left, bottom)
        }
        if (isControlEnabled(controlFlags, F_ZOOM)) {
            drawIcon(canvas, zoomIcon, right, bottom)
        }
    }

    /**
     * Bit test. The default flags are 1|4|8|16 = 29: 29 and 4 = 4 gives true, and 29 and 32 = 0
     * gives false.
     */
    private fun isControlEnabled(controlFlags: Int, flag: Int): Boolean {
        return (controlFlags and flag) != 0
    }

    /**
     * Only BitmapDrawable icons are drawn; other drawable types are skipped. The icon is centered
     * on the point: with a 60px handle, point (100,50) gives the rect (70,20)-(130,80).
     */
    private fun drawIcon(canvas: Canvas, drawable: Drawable, left: Float, top: Float) {
        if (drawable is BitmapDrawable) {
            handleSrcRect.set(0, 0, drawable.bitmap.width, drawable.bitmap.height)
            handleRect.offsetTo(left - handleRect.width() / 2, top - handleRect.height() / 2)
            canvas.drawBitmap(drawable.bitmap, handleSrcRect, handleRect, bitmapPaint)
        }
    }

    fun performAction(flag: Int) {
        onControlAction(flag)
    }

    /**
     * Tests against getBounds(), not the rect given to draw, so x and y must be in the layer's
     * unrotated frame. Handles are checked as delete, copy, flip, pen, zoom, and the first hit
     * wins. When both flip and pen are enabled, a tap on that corner returns F_FLIP.
     */
    fun hitTestHandle(x: Float, y: Float): Int {
        val controlFlags = getControlFlags()
        if (controlFlags == F_NONE) return F_NONE
        val bounds = getBounds()

        if (isControlEnabled(controlFlags, F_DELETE)) {
            handleRect.offsetTo(
                bounds.left - handleRect.width() / 2,
                bounds.top - handleRect.height() / 2
            )
            if (handleRect.contains(x, y)) return F_DELETE
        }

        if (isControlEnabled(controlFlags, F_COPY)) {
            handleRect.offsetTo(
                bounds.right - handleRect.width() / 2,
                bounds.top - handleRect.height() / 2
            )
            if (handleRect.contains(x, y)) return F_COPY
        }

        if (isControlEnabled(controlFlags, F_FLIP)) {
            handleRect.offsetTo(
                bounds.left - handleRect.width() / 2,
                bounds.bottom - handleRect.height() / 2
            )
            if (handleRect.contains(x, y)) return F_FLIP
        }

        if (isControlEnabled(controlFlags, F_PEN)) {
            handleRect.offsetTo(
                bounds.left - handleRect.width() / 2,
                bounds.bottom - handleRect.height() / 2
            )
            if (handleRect.contains(x, y)) return F_PEN
        }

        if (isControlEnabled(controlFlags, F_ZOOM)) {
            handleRect.offsetTo(
                bounds.right - handleRect.width() / 2,
                bounds.bottom - handleRect.height() / 2
            )
            if (handleRect.contains(x, y)) return F_ZOOM
        }

        return F_NONE
    }

    /**
     * 获得控制
     */
    protected open fun getControlFlags(): Int {
        // The default set leaves out F_PEN, so the pen handle only appears when a subclass
        // overrides this.
        return F_DELETE or F_COPY or F_FLIP or F_ZOOM
    }

    /**
     * 拿到这个图层的矩形边界
     */
    abstract fun getBounds(): RectF

    /**
     * 执行控制动作
     *
     * @param flag 动作标记
     */
    abstract fun onControlAction(flag: Int)

    /**
     * 拿到Handler大小的一半
     *
     * @return Handler大小的一半
     */
    fun getHalfHandleSize(): Float {
        // For a 60px handle this returns 30.
        return handleSize / 2
    }

    /**
     * 图层的缩放大小是否合法.
     *
     * @param currentScale 当前缩放大小
     * @param newScale     新的缩放大小
     * @return 新的缩放大小是否合法
     */
    fun isScaleValid(currentScale: Float, newScale: Float): Boolean {
        // Shrinking is allowed while the scaled width and height both stay above 1.5 handles.
        // Growing is allowed while newScale < 15 and the scaled width stays below three screen
        // widths. An equal scale is always valid. Example: a half handle of 30 gives a threshold
        // of 90, so a 200px-wide bitmap at 0.4 (80px) is rejected.
        Log.e(
            "new_scale",
            "$newScale, width=${getBitmapWidth() * newScale}, height=${getBitmapHeight() * newScale}"
        )

        if (newScale < currentScale) { // 缩小图层
            return getBitmapWidth() * newScale > getHalfHandleSize() * 3 && getBitmapHeight() * newScale > getHalfHandleSize() * 3
        } else if (newScale > currentScale) { // 放大图层
            return newScale < 15 && newScale * getBitmapWidth() < screenWidth * 3// 比较新的缩放大小和屏幕大小, 限制放大范围

        }
        return true
    }

    /**
     * Each flag is its own power of two (1, 4, 8, 32, 16), so flags can be OR-combined and tested
     * with isControlEnabled.
     */
    companion object {
        const val F_NONE = 0
        const val F_DELETE = 1
        const val F_COPY = 1 shl 2
        const val F_FLIP = 1 shl 3
        const val F_PEN = 1 shl 5
        const val F_ZOOM = 1 shl 4
    }
}
