/*
 * Draws the current progress value as centered text above the SeekBar thumb. Attributes are read
 * once in the constructor and configure a single Paint. Text options are read only when withText
 * is set, and shadow options only when withTextShadow is set. onDraw lets SeekBar draw first, then
 * paints the number on top, placed by the progress fraction across the track and by the thumb's
 * top edge.
 */
package com.bi.baseui.seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.SeekBar

import com.bi.baseui.R

/**
 * 可显示进度文字的SeekBar，采用继承的方式，支持：
 * 1. 是否需要展示文字显示进度
 * 2. 文字的大小，颜色
 * 3. 文字距离bar的上偏移
 * 4. 是否需要显示文字阴影
 * 5. 阴影的大小、颜色、偏移量
 *
 */

class InheritedSeekBar : SeekBar {


    private var withText = false
    private var textSize = 0.0F
    /**
     * Pixel gap between the text baseline and the top of the thumb bounds.
     */
    private var textMarginBottom = 0
    private var withTextShadow = false
    private var textShadowRadius = 0
    private var textShadowOffsetX = 0
    private var textShadowOffsetY = 0
    private val paint = Paint()

    private var textColor: Int = Color.BLACK
    private var textShadowColor: Int = Color.BLACK

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.InheritedSeekBar)
        withText = typedArray.getBoolean(R.styleable.InheritedSeekBar_withText, false)
        if (withText) {
            val resources = context.resources
            // Fallback of 12sp converted to pixels, used when the textSize attribute is absent.
            val defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics).toInt()
            textSize = typedArray.getDimensionPixelSize(R.styleable.InheritedSeekBar_textSize, defaultSize).toFloat()
            textColor = typedArray.getColor(R.styleable.InheritedSeekBar_textColor, textColor)
            textMarginBottom = typedArray.getDimensionPixelSize(R.styleable.InheritedSeekBar_textMarginBottom, 0)
        }
        withTextShadow = typedArray.getBoolean(R.styleable.InheritedSeekBar_withTextShadow, false)
        if (withTextShadow) {
            textShadowColor = typedArray.getColor(R.styleable.InheritedSeekBar_textShadowColor, textShadowColor)
            textShadowRadius = typedArray.getDimensionPixelSize(R.styleable.InheritedSeekBar_textShadowRadius, 0)
            // Offsets truncate toward zero and keep their sign, so a negative value moves the
            // shadow left or up.
            textShadowOffsetX = typedArray.getDimensionPixelOffset(R.styleable.InheritedSeekBar_textShadowOffsetX, 0)
            textShadowOffsetY = typedArray.getDimensionPixelOffset(R.styleable.InheritedSeekBar_textShadowOffsetY, 0)
        }
        typedArray.recycle()

        if (withText) {
            paint.textSize = textSize
            paint.color = textColor
            // CENTER makes the x given to drawText the middle of the text, so the number is
            // centered over pX.
            paint.textAlign = Paint.Align.CENTER
        }

        if (withTextShadow) {
            paint.setShadowLayer(textShadowRadius.toFloat(), textShadowOffsetX.toFloat(), textShadowOffsetY.toFloat(), textShadowColor)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (withText) {
            drawProgressText(canvas)
        }
    }

    private fun drawProgressText(canvas: Canvas) {
        val saveCount = canvas.save()
        val top = thumb.bounds.top

        // Maps progress linearly across the padded width. Progress 30 of max 100 on a 300px view
        // with 20px padding on each side gives 20 + 0.3*260 = 98.
        val pX = paddingStart + (progress.toFloat() / max) * (width - paddingStart - paddingEnd)

        // The baseline sits textMarginBottom pixels above the thumb's top edge, so the text is
        // drawn above the thumb.
        canvas.drawText(progress.toString(), pX, top.toFloat() - textMarginBottom, paint)
        canvas.restoreToCount(saveCount)
    }

}
