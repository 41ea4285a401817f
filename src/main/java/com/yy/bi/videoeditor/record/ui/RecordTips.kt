/*
 * Draws a white speech bubble: a pill twice the corner radius tall, a triangular tail pointing
 * down to the bottom centre, and one line of dark text centred in the pill. Setting text
 * re-measures and redraws the view. onMeasure can size the width to the text, and onDraw rebuilds
 * every shape from the current width and height on each pass.
 */
package com.yy.bi.videoeditor.record.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.dralavo.commonutil.util.DisplayUtil
import com.yy.bi.videoeditor.R

class RecordTips @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    var text: String? = null
        set(text) {
            field = text
            requestLayout()
            invalidate()
        }
    private val radius = DisplayUtil.dpToPx(17f).toFloat()
    private val backgroundPaint = Paint()
    private val textPaint = Paint()
    private val textBounds = Rect()
    private val arcBounds = RectF()
    private val bubblePath = Path()

    init {
        backgroundPaint.isAntiAlias = true
        backgroundPaint.color = Color.WHITE
        textPaint.isAntiAlias = true
        textPaint.color = Color.parseColor("#1C1C1C")
        textPaint.textSize = DisplayUtil.dpToPx(13f).toFloat()
        // Assigned through the setter, so the default string also triggers layout.
        text = context.getString(R.string.shoot_tips)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // The width is replaced only with an AT_MOST width and an EXACTLY height. It becomes the
        // text width plus one radius of padding per side, e.g. 100px of text with a 34px radius
        // gives 168px. In every other mode the size from super stands.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.EXACTLY) {
            textPaint.getTextBounds(text, 0, text?.length ?: 0, textBounds)
            setMeasuredDimension(
                (textBounds.right - textBounds.left + radius * 2).toInt(), heightSize
            )
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Each end cap is a filled half of a 2r circle. The left one sweeps 180° from 90° (bottom)
        // round the left side, and the right one sweeps from -90° (top) round the right side.
        arcBounds[0f, 0f, radius * 2f] = radius * 2f
        canvas?.drawArc(arcBounds, 90f, 180f, true, backgroundPaint)
        arcBounds[width - radius * 2f, 0f, width.toFloat()] = radius * 2f
        canvas?.drawArc(arcBounds, -90f, 180f, true, backgroundPaint)
        bubblePath.reset()
        bubblePath.moveTo(radius, 0f)
        bubblePath.lineTo(width - radius, 0f)
        bubblePath.lineTo(width - radius, radius * 2f)
        // The tail's half-base equals its depth (height minus 2r), so its sides slope at 45°. With
        // height 80 and r 34, the tail is 12 deep and 24 wide at its base.
        bubblePath.lineTo(width / 2 + (height - radius * 2f), radius * 2f)
        bubblePath.lineTo(width / 2f, height.toFloat())
        bubblePath.lineTo(width / 2 - (height - radius * 2f), radius * 2f)
        bubblePath.lineTo(radius, radius * 2f)
        canvas?.drawPath(bubblePath, backgroundPaint)
        val text = this.text ?: return
        textBounds[0, width, 0] = radius.toInt() * 2
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        val fontMetrics = textPaint.fontMetricsInt
        // Centres the font's top-to-bottom box in the 2r band rather than the whole view, so the
        // text stays above the tail.
        val baseline = (radius.toInt() * 2 - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top
        canvas?.drawText(text, width / 2f - textBounds.width() / 2f, baseline.toFloat(), textPaint)
    }
}
