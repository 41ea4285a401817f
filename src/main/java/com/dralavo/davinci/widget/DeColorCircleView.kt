/*
 * Draws a round colour swatch with an optional ring around it. A normal colour is drawn as a
 * filled circle. A colour of exactly 0 instead shows a transparency-pattern drawable cut to a
 * circle, built once into circleBitmap and reused. Each property setter pushes the current values
 * into the two paints and redraws. position is only stored for the caller.
 */
package com.dralavo.davinci.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.dralavo.davinci.R

class DeColorCircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    /**
     * 设置圆圈中间颜色
     */
    var color: Int = Color.WHITE
        set(value) {
            // Only the value 0 switches to the pattern. Other fully transparent values, such as
            // 0x00FFFFFF, are still filled.
            transparent = value == 0
            field = value
            applyPaint()
            invalidate()
        }

    /**
     * 设置圆环的大小
     */
    var strokeWidth: Int = 0
        set(value) {
            field = value
            applyPaint()
            invalidate()
        }

    /**
     * 圆环颜色
     */
    var strokeColor: Int = 0
        set(value) {
            field = value
            applyPaint()
            invalidate()
        }

    /**
     * item索引
     */
    var position: Int = 0

    private var transparent = false
    private var fillPaint: Paint
    private var strokePaint: Paint
    private var circleBitmap: Bitmap? = null

    init {
        fillPaint = Paint().apply {
            style = Paint.Style.FILL
            color = this@DeColorCircleView.color
            isAntiAlias = true
        }
        strokePaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = strokeWidth
            color = strokeColor
        }
    }

    /**
     * Copies all three properties into the paints, whichever setter called it.
     */
    private fun applyPaint() {
        fillPaint.run {
            color = this@DeColorCircleView.color
        }
        strokePaint.run {
            strokeWidth = this@DeColorCircleView.strokeWidth.toFloat()
            color = this@DeColorCircleView.strokeColor
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only an existing cached bitmap of the wrong size is rebuilt. If none exists yet, onDraw
        // creates it.
        circleBitmap?.let {
            if (it.width != w || it.height != h) {
                createCircleBitmap()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The fill radius comes from the height and the ring radius from the width, so they line
        // up when the view is square.
        if (!transparent) {
            canvas.drawCircle(
                width / 2f, height / 2f, height / 2f, fillPaint
            )
        } else if (circleBitmap != null
            || createCircleBitmap()
        ) {
            circleBitmap?.let {
                canvas.drawBitmap(it, 0f, 0f, null)
            }
        }
        if (strokeWidth > 0) {
            // The radius is inset by half the stroke so the ring's outer edge touches the bounds.
            // For a width of 40 and a stroke of 4, the radius is 18 and the ring spans 16 to 20.
            canvas.drawCircle(
                width / 2f, height / 2f, width / 2f - strokeWidth / 2f, strokePaint
            )
        }
    }

    private fun createCircleBitmap(): Boolean {
        val w = width
        val h = height
        // Before layout there is nothing to draw into, so it returns false and onDraw skips the
        // pattern.
        if (w <= 0 || h <= 0) {
            return false
        }
        val bgBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val bgCanvas = Canvas(bgBitmap)
        // The double bang throws if the drawable cannot be loaded.
        val bgBorderDrawable = ContextCompat.getDrawable(
            context, R.drawable.bitmap_transparent
        )!!
        bgBorderDrawable.setBounds(0, 0, w, h)
        bgBorderDrawable.draw(bgCanvas)
        val circleBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val circleCanvas = Canvas(circleBmp)
        circleBitmap = circleBmp
        val circlePaint = Paint().apply {
            color = Color.BLACK
            style = Paint.Style.FILL
            isAntiAlias = true
        }

        val radius = h / 2f
        circleCanvas.drawCircle(
            w / 2f, radius, radius, circlePaint
        )
        val dest = Rect(0, 0, w, h)
        // With SRC_IN, the pattern is kept only where the black circle already has alpha, so the
        // result is the pattern clipped to a circle.
        circlePaint.xfermode = PorterDuffXfermode(
            PorterDuff.Mode.SRC_IN
        )
        circleCanvas.drawBitmap(bgBitmap, dest, dest, circlePaint)
        return true
    }
}
