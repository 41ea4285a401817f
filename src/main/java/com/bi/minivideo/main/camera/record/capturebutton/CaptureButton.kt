/*
 * Draws the record button as a gradient ring around a rounded square whose sizes depend only on
 * currentFrame, and plays a frame range through a ValueAnimator. startAnimation swaps in a new
 * animator that steps currentFrame at about 33 ms per frame. Each change to a new frame tells
 * drawListener and redraws. onDraw maps the frame to dp sizes, then scales them to the view width.
 * stopAnimation clears the animator's listeners, so a replaced or detached animator sends no more
 * callbacks.
 */
package com.bi.minivideo.main.camera.record.capturebutton

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.bi.minivideo.main.R
import com.dralavo.commonutil.util.DisplayUtil

import tv.athena.klog.api.KLog

/**
 * @className: CaptureButton
 * @description: 拍摄的按钮
 */
class CaptureButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var animator: ValueAnimator? = null

    private var animating: Boolean = false

    /**
     * Public so a caller can jump to a frame directly; onDraw reads only this value.
     */
    var currentFrame: Int = 0

    private var reverse: Boolean = false

    /**
     * Zero or less repeats 99999 times; a positive n plays the range n times.
     */
    var loops = 0  // 动画播放默认行为

    var fillAfter = true  // 动画完成后保持最后一帧画面

    var drawListener: IKeyFrameDrawListener? = null

    private var drawRange: LocationRange = LocationRange(0, 0)


    /**
     * Pixels per dp, as an integer; every dp size in onDraw is multiplied by it.
     */
    private val scale = DisplayUtil.dpToPx(1f)

    private val bounds: RectF = RectF()
    private val fillPaint: Paint = Paint()
    private val strokePaint: Paint = Paint()
    private val startColor = resources.getColor(R.color.common_make_start_color_nor)
    private val endColor = resources.getColor(R.color.common_make_end_color_nor)
    private val strokeWidth = DisplayUtil.dpToPx(2f)

    init {
        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth.toFloat()
    }

    fun isAnimating() = animating

    /**
     * cancel runs onAnimationCancel, which clears animating, before the listeners are removed.
     */
    fun stopAnimation() {
        KLog.d(TAG, "stop animation")
        animator?.cancel()
        animator?.removeAllListeners()
        animator?.removeAllUpdateListeners()
    }


    fun startAnimation(drawRange: LocationRange, reverse: Boolean) {
        this.drawRange = drawRange
        this.reverse = reverse
        val end = drawRange.location
        val from: Int
        // Here end holds the first frame and from the last: location 0 with length 7 gives from 6,
        // while a length of 1 or less gives from equal to location.
        if (drawRange.location + drawRange.length - 1 > end) {
            from = drawRange.location + drawRange.length - 1
        } else {
            from = end
        }
        // Stops the old animator before it is replaced, so its callbacks cannot change
        // currentFrame or animating afterwards.
        stopAnimation()
        animator = ValueAnimator.ofInt(drawRange.location, from)
        animator?.interpolator = LinearInterpolator()
        // For 0..6 the duration is 7 × 33 = 231 ms.
        val duration = (from - end + 1) * 33 // 保证每帧停留33ms的时间
        animator?.duration = duration.toLong()
        animator?.repeatCount = if (loops <= 0) 99999 else loops - 1 // 无限循环重复
        KLog.d("jdoe", "from = $end, end = $from, range location = ${drawRange.location}, range = ${drawRange.length}")
        KLog.d(
            TAG, "draw frame, from $end" +
                    " to $from , reverse = $reverse," + " duration = ${animator?.duration}, range location = ${drawRange.location}, " +
                    "\" +\n" +
                    "            \"range = ${drawRange.length}"
        )
        animator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val newFrame: Int = animator?.animatedValue as Int
                // ofInt gives the same integer on several ticks, so the listener and invalidate
                // run once per new frame.
                if (currentFrame != newFrame) {
                    currentFrame = newFrame
                    KLog.d(TAG, "update frame listener = $currentFrame")
                    drawListener?.onFrameDraw(currentFrame, reverse)
                    invalidate()
                }
            }
        })
        animator?.addListener(object : Animator.AnimatorListener {

            override fun onAnimationRepeat(animation: Animator?) {
            }

            // With fillAfter, the view is left on the frame where it stopped: the first frame when
            // reversed, otherwise the last.
            override fun onAnimationEnd(animation: Animator?) {
                animating = false
                stopAnimation()
                if (fillAfter) {
                    currentFrame = if (reverse) end else from
                }
                invalidate()
            }

            override fun onAnimationCancel(animation: Animator?) {
                animating = false

            }

            override fun onAnimationStart(animation: Animator?) {
                animating = true
            }
        })
        if (reverse) {
            // reverse plays from the last frame down to the first.
            animator?.reverse()
        } else {
            animator?.start()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        var drawCircle = 0
        var drawRect = 0
        var drawRcornerRadius = 0
        var draw = true
        var alphaP = 1f
        // Branches are tested in order, so a frame shared by two ranges, such as 16, 26, 41, 48 or
        // 57, takes the earlier branch. A negative frame matches none and draws only a thin ring.
        if (currentFrame in 0..6) {
            drawCircle = interpolate(47, 59, 6, currentFrame)
            drawRect = interpolate(39, 22, 6, currentFrame)
            drawRcornerRadius = interpolate(20, 7, 6, currentFrame)
        } else if (currentFrame in 7..16) {
            drawCircle = interpolate(59, 51, 9, currentFrame - 7)
            drawRect = 22 * scale
            drawRcornerRadius = 7 * scale
        } else if (currentFrame in 16..26) {
            drawCircle = interpolate(51, 59, 9, currentFrame - 16)
            drawRect = 22 * scale
            drawRcornerRadius = 7 * scale
        } else if (currentFrame in 26..30) {
            drawCircle = 59 * scale
            drawRect = 22 * scale
            drawRcornerRadius = 7 * scale
        } else if (currentFrame in 31..34) {
            // Frames 31 to 34 draw nothing at all.
            draw = false
        } else if (currentFrame in 35..41) {
            drawCircle = interpolate(47, 59, 6, currentFrame - 35)
            drawRect = interpolate(39, 22, 6, currentFrame - 35)
            drawRcornerRadius = interpolate(20, 7, 6, currentFrame - 35)
        } else if (currentFrame in 41..48) {
            drawCircle = interpolate(59, 73, 7, currentFrame - 41)
            drawRect = interpolate(22, 0, 7, currentFrame - 41)
            drawRcornerRadius = interpolate(7, 0, 7, currentFrame - 41)
            alphaP = 1f - (currentFrame - 41) / 7f
        } else if (currentFrame in 48..57) {
            // From frame 48 on, the square size stays 0, so only the ring is drawn.
            drawCircle = interpolate(73, 59, 9, currentFrame - 48)
        } else if (currentFrame in 57..67) {
            drawCircle = interpolate(59, 73, 9, currentFrame - 57)
        } else if (currentFrame >= 67) {
            drawCircle = 73 * scale
        }
        if (!draw) {
            return
        }
        fillPaint.alpha = (255 * alphaP).toInt()
        // A view 77 dp wide gives sP 1 and size 0.7, so a 59 dp circle becomes about 41 dp.
        val sP = width / (77 * 1f * scale)
        val size = 0.7f * sP
        drawCircle = (drawCircle * size).toInt()
        drawRect = (drawRect * size).toInt()
        drawRcornerRadius = (drawRcornerRadius * size).toInt()
        val sw = strokeWidth * size
        strokePaint.strokeWidth = sw
        strokePaint.shader = LinearGradient(0f, 0f, width * 1f, 0f, startColor, endColor, Shader.TileMode.MIRROR)
        // Adding half the stroke width puts the stroke's inner edge on the circle size.
        canvas?.drawCircle(width / 2f, height / 2f, drawCircle / 2f + sw / 2, strokePaint!!)
        if (drawRect != 0) {
            bounds.set(
                width / 2f - drawRect / 2f,
                height / 2f - drawRect / 2f,
                width / 2f + drawRect / 2f,
                height / 2f + drawRect / 2f
            )
            fillPaint.shader =
                LinearGradient(bounds.width() * 1f, 0f, 0f, 0f, startColor, endColor, Shader.TileMode.MIRROR)
            canvas?.drawRoundRect(bounds, drawRcornerRadius.toFloat(), drawRcornerRadius.toFloat(), fillPaint!!)
        }
        KLog.d(TAG, "draw keyframe = $currentFrame")
    }

    /**
     * Moves in a straight line from srcValue toward endValue over timestamp steps, rounds, and
     * returns pixels. For example, (47, 59, 6, 3) gives 47 + 6 = 53 dp, times scale.
     */
    private fun interpolate(srcValue: Int, endValue: Int, timestamp: Int, currentFrame: Int): Int {
        val v = Math.round((endValue - srcValue) * 1f * currentFrame / timestamp)
        return (v + srcValue) * scale
    }


    /**
     * Stops the animation so a detached view is not redrawn or reported to the listener.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    interface IKeyFrameDrawListener {

        fun onFrameDraw(frameIndex: Int, reverse: Boolean)
    }

    companion object {
        private const val TAG = "CaptureButton"
    }

}
