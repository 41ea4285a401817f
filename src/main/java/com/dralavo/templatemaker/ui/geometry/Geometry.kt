package com.dralavo.templatemaker.ui.geometry

import android.view.MotionEvent
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * Distances (pixels) and angles (degrees) for the layer gestures.
 */
object Geometry {

    /** Distance between two points. */
    fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float = hypot(x2 - x1, y2 - y1)

    /** Distance between the first two pointers. */
    fun pointerDistance(ev: MotionEvent): Float = distance(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1))

    /** Angle of the line from the first pointer to the second. */
    fun angle(ev: MotionEvent): Float =
        Math.toDegrees(atan2((ev.getY(1) - ev.getY(0)).toDouble(), (ev.getX(1) - ev.getX(0)).toDouble())).toFloat()

    /** Change from one angle to another, the short way round. */
    fun angleDelta(from: Float, to: Float): Float {
        val delta = to - from
        return when {
            delta > 180f -> delta - 360f
            delta < -180f -> delta + 360f
            else -> delta
        }
    }

    /** Turn, seen from (cx, cy), of a point moving from (lastX, lastY) to (x, y). */
    fun rotationDelta(cx: Float, cy: Float, lastX: Float, lastY: Float, x: Float, y: Float): Float {
        val last = Math.toDegrees(atan2((lastY - cy).toDouble(), (lastX - cx).toDouble())).toFloat()
        val now = Math.toDegrees(atan2((y - cy).toDouble(), (x - cx).toDouble())).toFloat()
        return angleDelta(last, now)
    }
}
