/*
 * Draws a dashed outline around a layer rectangle, with up to five bitmap handle icons on it, and
 * maps a touch point back to the handle under it. Which handles appear comes from bit flags in
 * enabledHandles: 1 is delete at top-left, 4 copy at top-right, 8 translate at bottom-left, 16
 * zoom at bottom-right and 32 replace at the middle of the right edge. draw takes its rectangle
 * from the caller, while hitTestHandle reads layerRect from the subclass, so the two must match
 * for taps to land on the drawn icons. handleRect is one scratch rectangle shared by drawing and
 * hit testing, and each use moves it first.
 */
package com.dralavo.templatemaker.ui.editpanel.adjust.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.dralavo.templatemaker.R

abstract class ControlsLayer(context: Context) : Layer(context) {

    /**
     * The !! makes construction throw if any of these icon resources cannot be loaded.
     */
    private val deleteIcon = ContextCompat.getDrawable(context, R.drawable.tm_ic_del_layer)!!
    private val copyIcon = ContextCompat.getDrawable(context, R.drawable.tm_ic_copy_layer)!!
    private val translateIcon = ContextCompat.getDrawable(context, R.drawable.tm_ic_translate_layer)!!
    private val zoomIcon = ContextCompat.getDrawable(context, R.drawable.tm_ic_zoom_layer)!!
    private val replaceIcon = ContextCompat.getDrawable(context, R.drawable.tm_ic_replace_layer)!!
    private val bitmapPaint = Paint()
    /**
     * Side of a handle's square in pixels, scaled by the inherited density; a density of 2 gives
     * 60, so handleRadius is 30.
     */
    private val handleSize = 30 * density
    /**
     * Keeps its handleSize by handleSize size for its whole life; only offsetTo moves it.
     */
    private val handleRect = RectF(0f, 0f, handleSize, handleSize)
    /**
     * Overwritten in drawHandle so the source always covers the whole icon bitmap.
     */
    private val handleSrcRect = Rect(0, 0, handleSize.toInt(), handleSize.toInt())

    val handleRadius: Float get() = handleSize / 2

    /**
     * With no flags set this returns before drawing even the outline. Each icon is centred on its
     * anchor, so half of it sticks out past rect.
     */
    fun draw(canvas: Canvas, rect: RectF) {
        val enabled = enabledHandles
        if (enabled == 0) return

        canvas.drawRect(rect, rectPaint)
        // delete handle, top left
        if ((enabled and 1) != 0) {
            drawHandle(canvas, deleteIcon, rect.left, rect.top)
        }
        // copy handle, top right
        if ((enabled and 4) != 0) {
            drawHandle(canvas, copyIcon, rect.right, rect.top)
        }
        // translate handle, bottom left
        if ((enabled and 8) != 0) {
            drawHandle(canvas, translateIcon, rect.left, rect.bottom)
        }
        // zoom handle, bottom right
        if ((enabled and 16) != 0) {
            drawHandle(canvas, zoomIcon, rect.right, rect.bottom)
        }
        // replace handle, middle of the right edge
        if ((enabled and 32) != 0) {
            drawHandle(canvas, replaceIcon, rect.right, rect.top + rect.height() / 2)
        }
    }

    /**
     * Only BitmapDrawable icons are drawn; any other drawable type is skipped. The whole bitmap is
     * scaled into handleRect, whose top-left sits half a bitmap before the anchor: a 40 px bitmap
     * at (100, 50) starts at (80, 30).
     */
    private fun drawHandle(canvas: Canvas, drawable: Drawable, x: Float, y: Float) {
        if (drawable is BitmapDrawable) {
            val bmp = drawable.bitmap
            handleSrcRect.set(0, 0, bmp.width, bmp.height)
            handleRect.offsetTo(x - bmp.width / 2, y - bmp.height / 2)
            canvas.drawBitmap(bmp, handleSrcRect, handleRect, bitmapPaint)
        }
    }

    /**
     * Returns the flag of the first enabled handle whose square contains (x, y), in the order
     * delete, copy, translate, zoom, replace, so where squares overlap the earlier one wins. It
     * returns 0 when nothing is hit. Example: with layerRect (100, 100, 300, 200) and handleSize
     * 60, the delete square spans 70..130 on both axes, so (110, 120) returns 1.
     */
    fun hitTestHandle(x: Float, y: Float): Int {
        val enabled = enabledHandles
        if (enabled == 0) return 0
        val tmpRect = layerRect
        if ((enabled and 1) != 0) {
            handleRect.offsetTo(
                tmpRect.left - handleRect.width() / 2,
                tmpRect.top - handleRect.height() / 2
            )
            if (handleRect.contains(x, y)) {
                return 1
            }
        }
        if ((enabled and 4) != 0) {
            handleRect.offsetTo(
                tmpRect.right - handleRect.width() / 2,
                tmpRect.top - handleRect.height() / 2
            )
            if (handleRect.contains(x, y)) {
                return 4
            }
        }
        if ((enabled and 8) != 0) {
            handleRect.offsetTo(
                tmpRect.left - handleRect.width() / 2,
                tmpRect.bottom - handleRect.height() / 2
            )
            if (handleRect.contains(x, y)) {
                return 8
            }
        }
        if ((enabled and 16) != 0) {
            handleRect.offsetTo(
                tmpRect.right - handleRect.width() / 2,
                tmpRect.bottom - handleRect.height() / 2
            )
            if (handleRect.contains(x, y)) {
                return 16
            }
        }
        if ((enabled and 32) != 0) {
            // The anchor is the vertical middle of the right edge, matching where draw puts the
            // replace icon.
            handleRect.offsetTo(
                tmpRect.right - handleRect.width() / 2,
                tmpRect.top + tmpRect.height() / 2 - handleRect.height() / 2
            )
            if (handleRect.contains(x, y)) {
                return 32
            }
        }
        return 0
    }

    /**
     * Public entry that hands a flag, usually one from hitTestHandle, to the subclass hook.
     */
    fun triggerHandleAction(action: Int) {
        onHandleAction(action)
    }

    abstract fun onHandleAction(action: Int)

    /**
     * Rectangle in the same coordinates as touch points; hitTestHandle places every handle square
     * against it.
     */
    abstract val layerRect: RectF

    // delete, copy and zoom handles
    protected open val enabledHandles: Int get() = 1 or 4 or 16

    /**
     * Built on first use: a line one density wide, with dashes and gaps of 3 density each.
     */
    private val rectPaint: Paint by lazy {
        Paint().apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 1 * density
            pathEffect = DashPathEffect(floatArrayOf(density * 3, 3 * density), 0f)
        }
    }
}
