/*
 * Draws a white focus ring with a translucent filled disc at its centre and plays a one-shot focus
 * animation. startAnimation builds an AnimatorSet once and reuses it. Two ObjectAnimators drive
 * the diameter-ratio properties by name through their setters, which redraw the view, while update
 * listeners fade both alphas over the last 30% of progress. The view makes itself visible when the
 * set starts and goes GONE when it ends or is cancelled, so callers only call startAnimation.
 */
package com.duowan.baseui.animatorview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Paint.Style
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

class CameraFocusAnimatorView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Out-of-range values are ignored silently; the animators' values between 0.5 and 1 always
     * pass the check.
     */
    var outerCircleDiameterRatio /**外圆环 直径 比例大小 */
            = 0.8f
        set(ratio) {
            if (ratio in 0.toDouble()..1.toDouble()) {
                field = ratio
                invalidate()
            }
        }

    /**
     * Set by name from innerCircleAnim, so renaming this property stops that animation from taking
     * effect at run time.
     */
    var innerCircleDiameterRatio /**内圆 直径 比例大小 */
            = 0.5f
        set(ratio) {
            if (ratio in 0.toDouble()..1.toDouble()) {
                field = ratio
                invalidate()
            }
        }

    private var animatorSet: AnimatorSet? = null

    /**
     * Has no setter of its own, so a new value shows only on the next redraw; during animation,
     * that redraw comes from the diameter setter run in the same frame.
     */
    var innerCircleAlpha = 0.4f
    var outerCircleAlpha = 1f
        set(alpha) {
            field = alpha
            invalidate()
        }
    private val outerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val innerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        outerCirclePaint.color = Color.parseColor("#FFFFFF")
        outerCirclePaint.style = Style.STROKE
        outerCirclePaint.strokeWidth = 2f
        innerCirclePaint.color = Color.parseColor("#FFFFFF")
        innerCirclePaint.style = Style.FILL
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        //绘制外圆环
        outerCirclePaint.alpha = (outerCircleAlpha * 255).toInt()
        // Both radii scale with width only and are centred at the integer-halved width and height:
        // width 200 and ratio 0.8 give radius 80.
        canvas.drawCircle(
                (width / 2).toFloat(), (height / 2).toFloat(), width * outerCircleDiameterRatio / 2,
                outerCirclePaint)
        //绘制内圆
        innerCirclePaint.alpha = (innerCircleAlpha * 255).toInt()
        // Half the 2px stroke is subtracted from the radius: width 200 and ratio 0.5 give 50 - 1 =
        // 49.
        canvas.drawCircle(
                (width / 2).toFloat(), (height / 2).toFloat(), width * innerCircleDiameterRatio / 2
                - outerCirclePaint.strokeWidth / 2, innerCirclePaint)
        canvas.restore()
    }

    /**
     * 开始执行动画
     */
    fun startAnimation() {
        if (animatorSet == null) {
            animatorSet = AnimatorSet()
            //外圆环执行缩放
            val outerCircleAnim = ObjectAnimator.ofFloat(
                    this, "outerCircleDiameterRatio", 0.85f, 1f, 0.85f)
            outerCircleAnim.duration = 700

            //内圆闪烁
            val innerCircleAnim = ObjectAnimator.ofFloat(
                    this, "innerCircleDiameterRatio", 0.5f, 0.85f)
            innerCircleAnim.duration = 1000
            innerCircleAnim.addUpdateListener(
                    AnimatorUpdateListener { animation ->
                        val per = animation.animatedFraction
                        // Over the last 30% of the 1000 ms run, p falls from 1 to 0: fraction 0.85
                        // gives p 0.5 and alpha 0.2, and the disc ends fully transparent.
                        if (per in 0.7..1.0) {
                            val p = 1 - (per - 0.7) / 0.3 //0.7->1 之间
                            innerCircleAlpha = (0.4 * p).toFloat()
                        }
                    })

            //外圆环闪烁
            val outerCircleAlphaAnim = ValueAnimator.ofInt(1, 100)
            outerCircleAlphaAnim.duration = 1600
            outerCircleAlphaAnim.interpolator = DecelerateInterpolator()
            outerCircleAlphaAnim.addUpdateListener(
                    AnimatorUpdateListener { animation ->
                        val per = animation.animatedFraction
                        if (per in 0.7..1.0) {
                            val p = 1 - (per - 0.7) / 0.3 //0.7->1 之间
                            outerCircleAlpha = (1 * p).toFloat()
                        }
                    })
            // Durations of 700, 1000 and 1600 ms run together, so the set ends, and the view
            // hides, after 1600 ms.
            animatorSet!!.playTogether(outerCircleAnim, innerCircleAnim, outerCircleAlphaAnim)
            animatorSet!!.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    if (visibility == View.VISIBLE) {
                        visibility = View.GONE
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {
                    if (visibility == View.VISIBLE) {
                        visibility = View.GONE
                    }
                }

                override fun onAnimationStart(animator: Animator?) {
                    if (visibility != View.VISIBLE) {
                        visibility = View.VISIBLE
                    }
                }
            })
        }
        // Cancelling a running set fires the cancel listener and hides the view, then start shows
        // it again; the alphas are reset because the fade listeners leave both at 0.
        animatorSet!!.cancel()
        innerCircleAlpha = 0.4f
        outerCircleAlpha = 1f
        animatorSet!!.start()
    }
}
