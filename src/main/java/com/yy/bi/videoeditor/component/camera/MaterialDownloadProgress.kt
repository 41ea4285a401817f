/*
 * Ring-shaped download indicator that draws a clockwise arc from the top of the view, sized to its
 * bounds, whose sweep follows the progress value.
 */
package com.yy.bi.videoeditor.component.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dralavo.commonutil.util.DisplayUtil
import tv.athena.klog.api.KLog

/**
 * 素材下载进度指示条
 */
class MaterialDownloadProgress @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var progress: Float = 0f
        set(value) {
            // Each change redraws the view; the value is expected in 0..1 because draw multiplies
            // it by 360.
            field = value
            invalidate()
        }

    var max: Float = 1.0f

    private val arcBounds: RectF = RectF()

    private val strokeWidth = DisplayUtil.dpToPx(4.0f).toFloat()
    private val paint: Paint = Paint()

    /**
     * Returns the same Paint used for drawing, so changes made through it show on the next draw.
     */
    val drawPaint : Paint
        get() = paint

    /**
     * The rectangle is recomputed on every draw, so values set on it from outside are overwritten.
     */
    val drawRectF : RectF
        get() = arcBounds

    val dip4 : Float
        get() = strokeWidth

    init {
        paint.isAntiAlias = true
        paint.color = Color.parseColor("#FFE000")
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
    }

    fun setProgressColor(progressColor: Int) {
        paint.color = progressColor
        invalidate()
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        // Inset by half the stroke width so the stroke stays inside the view edges.
        arcBounds.set(strokeWidth / 2f, strokeWidth / 2f, width - strokeWidth / 2f, height - strokeWidth / 2f)
        // A progress of 0.25 sweeps 90 degrees, starting at -90 (the top) and running clockwise.
        val sweepAngle = progress * 360
        canvas?.drawArc(arcBounds, -90f , sweepAngle, false, paint)
        KLog.d(TAG, "angle = $sweepAngle")
    }

    companion object {
        private const val TAG = "MaterialDownloadProgress"
    }
}
