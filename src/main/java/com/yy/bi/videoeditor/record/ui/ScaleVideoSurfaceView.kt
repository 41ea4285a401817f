/*
 * Turns touches on the recording surface into a zoom level kept between 0 and 1, and into
 * single-tap and double-tap events, all reported to the optional videoViewListener. Every touch
 * event is fed to both a scale detector and a tap detector, and the view consumes them all.
 */
package com.yy.bi.videoeditor.record.ui

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector

import com.zalsaza.api.videorecord.VideoSurfaceView

import tv.athena.klog.api.KLog

/**
 * 缩放录制SurfaceView
 *
 */
class ScaleVideoSurfaceView : VideoSurfaceView {

    companion object {
        private const val TAG = "ScaleVideoSurfaceView"
    }

    /**
     * Accumulated zoom, clamped to 0..1 on every scale step; resetZoom sets it back to 0 without
     * notifying the listener.
     */
    private var zoomLevel = 0f

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    fun resetZoom() {
        zoomLevel = 0f
    }

    private val scaleGestureDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        // Returning true lets the detector go on delivering onScale for this gesture.
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            KLog.log(TAG, "focusX = " + detector.focusX)
            KLog.log(TAG, "focusY = " + detector.focusY)
            KLog.log(TAG, "scale = " + detector.scaleFactor)
            // Each step adds half the frame's scale change: a factor of 1.2 adds 0.1, so from 0.95
            // the sum 1.05 is clamped to 1.
            zoomLevel += (detector.scaleFactor - 1) * 0.5f
            if (zoomLevel < 0f) {
                zoomLevel = 0f
            }
            if (zoomLevel > 1f) {
                zoomLevel = 1f
            }

            //UI回调
            if (videoViewListener != null) {
                videoViewListener?.onScale(zoomLevel)
            }
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
        }
    })
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            if (videoViewListener != null) {
                videoViewListener?.onSingleTapConfirmed(e)
            }
            return true
        }

        override fun onDoubleTap(e: MotionEvent?): Boolean {
            if (videoViewListener != null) {
                videoViewListener?.onDoubleTap(e)
            }
            return true
        }
    })

    var videoViewListener: IVideoViewGestureListener? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleGestureDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // Returning true claims the whole gesture, so later move and up events still reach both
        // detectors.
        return true
    }

    interface IVideoViewGestureListener {
        fun onScale(factor: Float)
        fun onSingleTapConfirmed(e: MotionEvent?)
        fun onDoubleTap(e: MotionEvent?)
    }

}
