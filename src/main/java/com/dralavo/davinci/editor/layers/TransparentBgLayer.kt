/*
 * Fills an offscreen bitmap with a drawable resource, then paints that bitmap onto the view canvas
 * over white, scaled uniformly to fit and centred. The bitmap uses the origin size, with 720 or
 * 1280 used when a width or height is 0, and updateMatrix turns that size and the view size into
 * fitMatrix. drawLayer maps the bitmap corners through that matrix to get the destination rect, so
 * setViewSize must be called whenever the view size changes.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.dralavo.davinci.R

/**
 * 背景图层.
 * 将透明背景绘制到位图上,再按视图大小居中缩放后绘制,不处理手势
 */
class TransparentBgLayer(
    context: Context, originWidth: Int, originHeight: Int,
    viewWidth: Int, viewHeight: Int
) : Layer(context) {

    private val originWidth: Int
    private val originHeight: Int

    /**
     * Mutable so setViewSize can update them; only updateMatrix reads them.
     */
    private var viewWidth: Int
    private var viewHeight: Int

    private val backgroundBitmap: Bitmap
    private val paint: Paint
    private val background: Drawable?
    private val canvas: Canvas
    private val fitMatrix: Matrix
    private val srcRect: Rect
    private val dstRect: Rect
    /**
     * Reused buffer holding the top-left and bottom-right corners for mapping.
     */
    private val points: FloatArray

    init {

        this.originWidth = originWidth
        this.originHeight = originHeight
        this.viewWidth = viewWidth
        this.viewHeight = viewHeight

        // Uses the same zero fallback as updateMatrix; both must agree for the mapped rect to
        // match the bitmap.
        backgroundBitmap = Bitmap.createBitmap(
            if (this.originWidth == 0) 720 else this.originWidth,
            if (this.originHeight == 0) 1280 else this.originHeight,
            Bitmap.Config.ARGB_8888
        )
        paint = Paint()
        background = ContextCompat.getDrawable(context, R.drawable.bitmap_transparent)

        canvas = Canvas(backgroundBitmap)
        fitMatrix = Matrix()

        srcRect = Rect()
        dstRect = Rect()
        points = floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f)

        updateMatrix()
    }

    private fun updateMatrix() {

        val bitmapWidth = if (originWidth == 0) 720 else originWidth
        val bitmapHeight = if (originHeight == 0) 1280 else originHeight

        val wScale = viewWidth.toFloat() / bitmapWidth.toFloat()
        val hScale = viewHeight.toFloat() / bitmapHeight.toFloat()
        val fTmp = Math.min(wScale, hScale)
        // Only the axis that does not set the scale is centred. Example: a 720×1280 bitmap in a
        // 1080×1080 view gives wScale 1.5 and hScale 0.84375, so fTmp is 0.84375, x = 540 − 303.75
        // = 236.25 and y = 0.
        val x = if (wScale == fTmp) 0f else (viewWidth / 2f) - ((bitmapWidth * fTmp) / 2)
        val y = if (hScale == fTmp) 0f else (viewHeight / 2f) - ((bitmapHeight * fTmp) / 2)

        fitMatrix.reset()
        fitMatrix.setScale(fTmp, fTmp)
        fitMatrix.postTranslate(x, y)
    }

    override fun onMove(event: MotionEvent, finalScale: Float, finalRotation: Float) {

    }

    override fun onTouch(event: MotionEvent): Boolean {
        return false
    }

    override fun drawLayer(canvas: Canvas) {

        // The drawable is redrawn into the bitmap on every frame.
        background?.setBounds(0, 0, backgroundBitmap.width, backgroundBitmap.height)
        background?.draw(this.canvas)

        //use matrix to draw.
        points[0] = 0f
        points[1] = 0f
        points[2] = backgroundBitmap.width.toFloat()
        points[3] = backgroundBitmap.height.toFloat()
        fitMatrix.mapPoints(points)

        srcRect.set(0, 0, backgroundBitmap.width, backgroundBitmap.height)
        // Kotlin's indexed-set convention calls Rect.set(left, top, right, bottom). With the
        // example matrix, the corners map to (236.25, 0) and (843.75, 1080), which truncate to
        // 236, 0, 843 and 1080.
        dstRect[points[0].toInt(), points[1].toInt(), points[2].toInt()] = points[3].toInt()

        //draw bitmap to canvas.
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(backgroundBitmap, srcRect, dstRect, paint)
    }

    fun setViewSize(viewWidth: Int, viewHeight: Int) {
        this.viewWidth = viewWidth
        this.viewHeight = viewHeight
        updateMatrix()
    }
}
