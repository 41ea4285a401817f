/*
 * Shows a focus indicator that fades in and then pulses in scale. playFocusAnimation builds the
 * AnimatorSet on its first call and reuses it afterwards. The set's listener makes the view
 * visible when the set starts and hides it when it ends or is cancelled, so the view is shown only
 * while the animation runs.
 */
package com.bi.baseui.animatorview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.bi.baseui.R

class CameraFocusAnimatorView : ImageView {
    private var animatorSet: AnimatorSet? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        0
    )

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        initView(context, attributeSet)
    }

    private fun initView(context: Context, attributeSet: AttributeSet?) {
        setImageResource(R.drawable.icon_focus)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    fun playFocusAnimation() {
        if (animatorSet == null) {
            animatorSet = AnimatorSet()
            // Each before() call is tied to the fade given to play(), so the X and Y scale
            // animators both start together once the 200 ms fade ends. The whole set takes 1400
            // ms.
            animatorSet?.play(ObjectAnimator.ofFloat(this, View.ALPHA, 0F, 1F)?.apply {
                duration = 200L
            })?.before(ObjectAnimator.ofFloat(
                this,
                View.SCALE_X,
                1.0f,
                1.1f,
                0.95f,
                1.0f,
                0.95f
            ).apply { duration = 1200L })?.before(
                ObjectAnimator.ofFloat(
                    this,
                    View.SCALE_Y,
                    1.0f,
                    1.1f,
                    0.95f,
                    1.0f,
                    0.95f
                ).apply {
                    // Five evenly spaced keyframes over 1200 ms give four segments of 300 ms each,
                    // ending at scale 0.95.
                    duration = 1200L
                })
            animatorSet?.addListener(object : AnimatorListenerAdapter() {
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

                override fun onAnimationStart(animation: Animator?) {
                    if (visibility != View.VISIBLE) {
                        visibility = View.VISIBLE
                    }
                }
            })
        }
        // Cancelling first makes a repeat call restart from the beginning. If a run is in
        // progress, the cancel hides the view through the listener, and start shows it again.
        animatorSet?.cancel()
        animatorSet?.start()
    }
}
