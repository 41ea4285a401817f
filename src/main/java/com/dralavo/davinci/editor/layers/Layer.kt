/*
 * Base class for editor layers. Subclasses supply drawing and touch handling, and draw skips
 * drawing entirely while isVisible is false. It also exposes screen metrics read from the
 * context's display metrics. Optional hooks for saving state, touch phases and changes in other
 * layers do nothing unless overridden.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.view.MotionEvent
import com.dralavo.davinci.editor.layers.listener.OnLayerOperateListener

abstract class Layer(val context: Context) {

    open var rotation: Float = 0.toFloat()
    open var scale: Float = 0.toFloat()

    open var isSelected: Boolean = false

    var operateListener: OnLayerOperateListener? = null

    val density: Float = 1 * context.resources.displayMetrics.density
    val screenWidth = context.resources.displayMetrics.widthPixels
    private val screenHeight = context.resources.displayMetrics.heightPixels

    open fun getBitmap(): Bitmap? = null

    open fun setBitmap(bitmap: Bitmap?) {
    }
    open val matrix = Matrix()
    open var isVisible = true

    open fun getBitmapWidth(): Int {
        // Sizes come from getBitmap, so a layer without a bitmap reports 0 by 0.
        return getBitmap()?.width ?: 0
    }

    open fun getBitmapHeight(): Int {
        return getBitmap()?.height ?: 0
    }

    fun draw(canvas: Canvas) {
        if (isVisible) {
            drawLayer(canvas)
        }
    }

    abstract fun drawLayer(canvas: Canvas)

    open fun saveState(outState: Bundle) {

    }

    open fun restoreState(savedInstanceState: Bundle) {

    }

    open fun onActionDown(event: MotionEvent) {

    }

    abstract fun onTouch(event: MotionEvent): Boolean

    abstract fun onMove(event: MotionEvent, dx: Float, dy: Float)

    open fun onActionUp(event: MotionEvent) {

    }

    open fun onOtherLayerChanged(layer: Layer?) {
    }

    /**
     * Layers that support copying must override this, because the base version always throws.
     */
    open fun duplicate(): Layer {
        throw Exception("This Layer is not support clone yet.")
    }
}
