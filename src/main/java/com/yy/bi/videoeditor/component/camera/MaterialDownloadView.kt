/*
 * Image view that shows a spinner drawable rotating once every 1.5 seconds while shown, pausing
 * when detached from a window and resuming on reattach.
 */
package com.yy.bi.videoeditor.component.camera

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.yy.bi.videoeditor.R

class MaterialDownloadView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    private var running = false

    /**
     * Stops just short of 360 so the repeat does not draw the same angle twice at the seam.
     */
    private val animator = ObjectAnimator.ofFloat(0f, 359.9f)

    init {
        setImageResource(R.drawable.material_download_progress)
        animator.interpolator = LinearInterpolator()
        animator.duration = 1500L
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.addUpdateListener {
            // Rotation is set directly from each animated value, at a steady speed because of the
            // linear interpolator.
            rotation = it.animatedValue as Float
        }
    }

    fun show() {
        visibility = View.VISIBLE
        // The flag stops repeated show() calls from restarting the spin from zero.
        if (!running) {
            running = true
            animator.setTarget(this@MaterialDownloadView)
            animator.start()
        }
    }

    fun hide() {
        if (running) {
            running = false
            animator.cancel()
        }
        // INVISIBLE rather than GONE, so the view keeps its layout space.
        visibility = View.INVISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes only a spin started by show() and not since hidden.
        if (running && !animator.isStarted) {
            animator.start()
        }
    }

    override fun onDetachedFromWindow() {
        // The running flag is kept so the spin resumes when the view is attached again.
        animator.cancel()
        super.onDetachedFromWindow()
    }
}
