package com.dorvarex.callme.framework.widget.photoview

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that two fingers zoom (from its fitted size up to [MAX_SCALE] times, about the
 * pinch's centre) once [enable] has been called. A tap still reaches its click listener.
 */
class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : AppCompatImageView(context, attrs) {

    private var zoomEnabled = false
    private var scale = 1f
    private val zoomMatrix = Matrix()
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val factor = (scale * detector.scaleFactor).coerceIn(1f, MAX_SCALE) / scale
            scale *= factor
            zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            imageMatrix = zoomMatrix
            return true
        }
    })

    fun enable() {
        zoomEnabled = true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (zoomEnabled && drawable != null) {
            if (event.pointerCount > 1 && scaleType != ScaleType.MATRIX) {
                // zooming starts from the fitted picture as it is drawn
                zoomMatrix.set(imageMatrix)
                scale = 1f
                scaleType = ScaleType.MATRIX
                imageMatrix = zoomMatrix
            }
            scaleDetector.onTouchEvent(event)
            if (scaleDetector.isInProgress || event.pointerCount > 1) {
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    companion object {
        const val MAX_SCALE = 4f
    }
}
