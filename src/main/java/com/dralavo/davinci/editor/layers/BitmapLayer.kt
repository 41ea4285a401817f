/*
 * Draws one bitmap scaled to fit inside a view of the given size while keeping its aspect ratio.
 * updateMatrix rebuilds fitMatrix at construction and whenever the bitmap or view size changes.
 * drawLayer maps the bitmap's corners through that matrix to get the destination rectangle. Touch
 * and move events are ignored.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.view.MotionEvent

/**
 * 屏幕上居中显示的Layer
 */
open class BitmapLayer(context: Context, bitmap: Bitmap?, private var viewWidth: Int, private var viewHeight: Int) : Layer(context) {

    private var layerBitmap: Bitmap? = bitmap

    override fun getBitmap(): Bitmap? = layerBitmap

    /**
     * The fit depends on the bitmap's size, so a new bitmap needs the matrix rebuilt.
     */
    override fun setBitmap(bitmap: Bitmap?) {
        layerBitmap = bitmap
        updateMatrix()
    }
    private var storedBitmapWidth: Int = 0
    private var storedBitmapHeight: Int = 0

    private val fitMatrix = Matrix()
    protected val paint = Paint()

    private val srcRect = Rect()
    private val dstRect = Rect()
    private val points = floatArrayOf(0f, 0f, 0f, 0f)

    init {
        updateMatrix()
    }

    // Scales the bitmap to fit the view and centers it along the axis with spare room.
    private fun updateMatrix() {
        // A missing or zero-sized bitmap falls back to 720 by 1280, which keeps the scale
        // divisions below from dividing by zero.
        storedBitmapWidth = if (layerBitmap?.width == 0) 720 else layerBitmap?.width ?: 720
        storedBitmapHeight = if (layerBitmap?.height == 0) 1280 else layerBitmap?.height ?: 1280

        val widthScale = viewWidth.toFloat() / storedBitmapWidth
        val heightScale = viewHeight.toFloat() / storedBitmapHeight
        // The smaller ratio makes the whole bitmap fit. For example, a 1000x1000 bitmap in a
        // 1080x1920 view gives scales of 1.08 and 1.92, so scale is 1.08.
        val scale = minOf(widthScale, heightScale)

        val translateX = if (widthScale == scale) 0f else {
            (viewWidth / 2f - storedBitmapWidth * scale / 2)
        }
        // In that example width limits the scale, so translateX is 0 and translateY is 960 - 540 =
        // 420.
        val translateY = if (heightScale == scale) 0f else {
            (viewHeight / 2f - storedBitmapHeight * scale / 2)
        }

        fitMatrix.reset()
        fitMatrix.setScale(scale, scale)
        // The translation is applied after the scale, so the offsets stay in view pixels and are
        // not scaled.
        fitMatrix.postTranslate(translateX, translateY)
    }

    override fun drawLayer(canvas: Canvas) {
        points[0] = 0f
        points[1] = 0f
        points[2] = (layerBitmap?.width ?: 0).toFloat()
        points[3] = (layerBitmap?.height ?: 0).toFloat()
        // The matrix only scales and translates, so mapping the top-left and bottom-right corners
        // is enough to give the on-screen rectangle.
        fitMatrix.mapPoints(points)
        srcRect.set(0, 0, layerBitmap?.width ?: 0, layerBitmap?.height ?: 0)
        dstRect.set(points[0].toInt(), points[1].toInt(), points[2].toInt(), points[3].toInt())
        canvas.drawBitmap(layerBitmap!!, srcRect, dstRect, paint)
    }

    override fun onTouch(event: MotionEvent): Boolean {
        return false
    }

    /**
     * Call this whenever the hosting view changes size, or the bitmap keeps the old fit.
     */
    fun setViewSize(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        updateMatrix()
    }

    override fun onMove(event: MotionEvent, dx: Float, dy: Float) {

    }
}
