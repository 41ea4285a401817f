/*
 * Draws a camera-style round record button on top of EffectRecordButton's state and animates the
 * switch between idle and recording. The base class's recording and recordFinish setters call
 * onRecordStart and onRecordFinish. Each of these replaces a single ValueAnimator that moves
 * animScale between 0 and 1 and redraws on every frame. onDraw reads recording, drawInner,
 * takeVideo, animating and animScale to choose what to draw. The view is its own animator
 * listener, which keeps animating in step with the animator's start, end and cancel.
 */
package com.yy.bi.videoeditor.record.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import com.dralavo.commonutil.util.DisplayUtil
import java.util.Locale
import kotlin.jvm.JvmOverloads

/**
 * 录制时的效果与[EffectRecordButton]的效果有区别
 */
class CameraComponetButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : EffectRecordButton(context, attrs, defStyleAttr), Animator.AnimatorListener {

    /**
     * 录制时的圆环
     */
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Fraction from 0 to 1, set only by the animators and the cancel callback. With drawInner it
     * shrinks the orange inner circle (radius times 1 - animScale); otherwise it grows the dark
     * fill (radius times animScale).
     */
    private var animScale = 0f

    /**
     * Semi-transparent black fill, used in place of the orange inner circle when drawInner is
     * false.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        ringPaint.color = Color.parseColor("#ffF2F5F7")
        ringPaint.strokeWidth = DisplayUtil.dpToPx(4f).toFloat()
        ringPaint.style = Paint.Style.STROKE
        fillPaint.color = 0x66000000.toInt()
        fillPaint.style = Paint.Style.FILL

        // These replace the base class's text size and weight, because the base init has already
        // run.
        textPaint.textSize = DisplayUtil.dpToPx(18f).toFloat()
        textPaint.typeface = Typeface.DEFAULT_BOLD
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.save()

        // Alpha is reset here because the idle fade-out branch leaves it at animScale * 255.
        if (recording) {
            textPaint.alpha = 255
            // Insetting by the stroke width gives the arc the same radius as the light ring drawn
            // next, so the progress arc lies exactly over it.
            drawRect.set(outerWidth, outerWidth, viewWidth - outerWidth, viewHeight - outerWidth)
            //绘制圆形背景
            canvas?.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth * 1f / 2 - outerWidth, ringPaint)
            //绘制圆环弧线
            canvas?.drawArc(drawRect, -90f, progress * 360, false, outerCirclePaint)

            if (drawInner) {
                // The comparison is exact: the start animator ends at 1f, so the inner circle
                // first shrinks away over 200 ms and only then does the time text appear.
                if (animScale != 1f) {
                    canvas?.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth * 1f / 2 - radius) * (1 - animScale), innerCirclePaint)
                } else if (takeVideo) {
                    textPaint.color = Color.BLACK
                    // Shows elapsed seconds rather than remaining ones: progress 0.25 with max
                    // 8000 gives "2.0".
                    val videoDuration = String.format(Locale.US, "%.1f", progress * max / 1000f)
                    textPaint.getTextBounds(videoDuration, 0, videoDuration.length, textBounds)
                    val metrics = textPaint.fontMetricsInt
                    val baseline = (viewHeight - metrics.bottom + metrics.top) / 2 - metrics.top
                    canvas?.drawText(videoDuration, viewWidth / 2 - textBounds.width() / 2, baseline.toFloat(), textPaint)
                }
            } else {
                //中间蒙层的缩小效果
                canvas?.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth * 1f / 2 - radius) * animScale, fillPaint)
                textPaint.color = Color.WHITE
                if (takeVideo) {
                    val videoDuration = String.format(Locale.US, "%.1f", progress * max / 1000f)
                    textPaint.getTextBounds(videoDuration, 0, videoDuration.length, textBounds)
                    val metrics = textPaint.fontMetricsInt
                    val baseline = (viewHeight - metrics.bottom + metrics.top) / 2 - metrics.top
                    canvas?.drawText(videoDuration, viewWidth / 2 - textBounds.width() / 2, baseline.toFloat(), textPaint)
                }
            }
        } else {
            //绘制圆环
            canvas?.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth * 1f / 2 - outerWidth, outerCirclePaint)
            // animating stays true from onRecordFinish until its animator ends or is cancelled, so
            // this branch plays the return to idle.
            if (animating) {
                if (drawInner) {
                    if (animScale != 1f) {
                        canvas?.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth * 1f / 2 - radius) * (1 - animScale), innerCirclePaint)
                    }
                } else {
                    //中间蒙层的缩小效果
                    canvas?.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth * 1f / 2 - radius) * animScale, fillPaint)
                }
                if (takeVideo) {
                    // The text fades as animScale falls from 1 to 0 and shows the full length, for
                    // example "15.0" for max 15000.
                    textPaint.alpha = (animScale * 255).toInt()
                    val videoDuration = String.format(Locale.US, "%.1f", max / 1000f)
                    textPaint.getTextBounds(videoDuration, 0, videoDuration.length, textBounds)
                    val metrics = textPaint.fontMetricsInt
                    val baseline = (viewHeight - metrics.bottom + metrics.top) / 2 - metrics.top
                    canvas?.drawText(videoDuration, viewWidth / 2 - textBounds.width() / 2, baseline.toFloat(), textPaint)
                }
            } else if (drawInner) {
                //绘制录制按钮
                canvas?.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth * 1f / 2 - radius, innerCirclePaint)
            }
        }
        canvas?.restore()
    }

    private var animator: ValueAnimator? = null
    /**
     * Runs on every change of recording, whether to true or to false. It also runs just before
     * onRecordFinish when recordFinish becomes true during a recording.
     */
    override fun onRecordStart() {
        // cancel comes before removeAllListeners so that a still-running animator reports
        // onAnimationCancel, which resets animating and animScale before the new animator starts.
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        animator?.removeAllListeners()
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator?.let {
            it.duration = 200
            it.repeatCount = 0
            it.interpolator = LinearInterpolator()
            it.addUpdateListener { valueAnimator ->
                animScale = valueAnimator.animatedValue as Float
                invalidate()
            }
            it.addListener(this)
            it.start()
        }
    }

    override fun onRecordFinish() {
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        animator?.removeAllListeners()
        // Runs the scale back from 1 to 0, so the inner circle grows back or the dark fill shrinks
        // away.
        animator = ValueAnimator.ofFloat(1f, 0f)
        animator?.let {
            it.repeatCount = 0
            it.interpolator = LinearInterpolator()
            it.addUpdateListener { valueAnimator ->
                animScale = valueAnimator.animatedValue as Float
                invalidate()
            }
            it.addListener(this)
            if (drawInner) {
                it.duration = 100
            } else {
                // Without the inner circle, the fill shrink and text fade take 265 ms. animating
                // and animScale are set before start so that a draw before the first frame already
                // uses the animating branch at full scale.
                it.duration = 265
                animating = true
                animScale = 1f
            }
            it.start()
        }
    }

    private var animating = false

    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        animating = false
    }

    /**
     * A cancelled animation jumps to animScale 0 and redraws instead of stopping partway.
     */
    override fun onAnimationCancel(animation: Animator?) {
        animating = false
        animScale = 0f
        invalidate()
    }

    override fun onAnimationStart(animation: Animator?) {
        animating = true
    }
}
