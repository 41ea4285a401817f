// Stand-in for the YY simple-UI animator: a view property animation built step by step, with a start listener.
package com.yy.simpleui.animator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View

class SimpleAnimator private constructor(private val view: View) {
    private var duration = 300L
    private val values = ArrayList<PropertyValuesHolder>()
    private var startListener: AnimatorListener.Start? = null

    fun duration(ms: Long) = apply { duration = ms }

    fun translationY(vararg values: Float) = apply { this.values += PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, *values) }

    fun onStart(listener: AnimatorListener.Start) = apply { startListener = listener }

    fun start() = apply {
        ObjectAnimator.ofPropertyValuesHolder(view, *values.toTypedArray()).setDuration(duration).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    startListener?.onStart()
                }
            })
            start()
        }
    }

    companion object {
        @JvmStatic
        fun animate(view: View) = SimpleAnimator(view)
    }
}
