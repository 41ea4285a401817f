/*
 * Draws a text view with a thin background ring and a thicker progress arc that starts at the top
 * and sweeps clockwise. Colors, stroke widths and the starting fraction come from styled
 * attributes, with defaults in density-scaled pixels. onSizeChanged sets the arc's bounds once per
 * size, while onDraw recomputes the ring on every draw. Both use the same inset, so the arc sits
 * on the ring. setProgress stores the fraction and triggers a redraw.
 */
package com.ai.fly.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.ai.fly.base.R

class CircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {


    companion object {
        private var defaultCircleColor = 0x4DFFF6E2
        private var defaultProgressColor = 0xFF12C8FF.toInt()
    }

    private var circleColor: Int = 0
    private var circleStrokeWidth: Float = 0f
    private var progressColor: Int = 0
    private var progressStrokeWidth: Float = 0f
    private var progress: Float = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var centerX: Float = 0f
    private var centerY: Float = 0f
    private var radius: Float = 0f
    private val arcRect = RectF()

    init {
        initAttributes(context, attrs, defStyle)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {
        gravity = Gravity.CENTER
        paint.style = Paint.Style.STROKE
        // Default strokes scale by density, so 2 and 3 become 4 and 6 pixels at density 2.
        val density: Float = resources.displayMetrics.density

        val ta: TypedArray? = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView)
        if (ta != null) {
            circleColor =
                ta.getColor(R.styleable.CircleProgressView_cpv_circleColor, defaultCircleColor)
            circleStrokeWidth = ta.getDimension(
                R.styleable.CircleProgressView_cpv_circleStrokeWidth,
                2 * density
            )

            progressColor =
                ta.getColor(R.styleable.CircleProgressView_cpv_progressColor, defaultProgressColor)
            progressStrokeWidth = ta.getDimension(
                R.styleable.CircleProgressView_cpv_progressStrokeWidth,
                3 * density
            )
            progress = ta.getFloat(R.styleable.CircleProgressView_cpv_progress, 0.5f)
            ta.recycle()
        } else {
            circleColor = defaultCircleColor
            circleStrokeWidth = 2 * density
            progressColor = defaultProgressColor
            progressStrokeWidth = 3 * density
            progress = 0.5f
        }
        // Clamps the attribute value to 0..1, so 1.4 becomes 1 and -0.2 becomes 0.
        if (progress > 1) {
            progress = 1f
        } else if (progress < 0) {
            progress = 0f
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: with w=100, h=80 and stroke 4, the arc box is a 72-pixel square offset by (14,
        // 4), which centers it in the view.
        val diameter = if (w < h) w else h
        arcRect.set(
            0f,
            0f,
            diameter.toFloat() - circleStrokeWidth * 2,
            diameter.toFloat() - circleStrokeWidth * 2
        )
        arcRect.offset(
            (w - arcRect.width()) / 2,
            (h - arcRect.height()) / 2
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        centerX = width / 2.0f
        centerY = height / 2.0f
        radius = if (centerX < centerY) centerX else centerY
        paint.color = circleColor
        paint.strokeWidth = circleStrokeWidth;
        canvas.drawCircle(centerX, centerY, radius - circleStrokeWidth, paint)

        paint.color = progressColor
        paint.strokeWidth = progressStrokeWidth;
        // 270 degrees is the top in Android's clockwise angles, so progress 0.25 sweeps 90 degrees
        // to the right side.
        canvas.drawArc(arcRect, 270f, 360 * progress, false, paint)
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        // Unlike the constructor's clamp, a negative value is mirrored, so -0.3 draws as 0.3.
        // Values above 1 still cap at 1.
        if (this.progress < 0) {
            this.progress *= -1
        }
        if (this.progress > 1) {
            this.progress = 1f
        }
        invalidate()
    }
}
