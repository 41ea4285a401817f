package com.dralavo.davinci.util

import android.view.MotionEvent
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * Distances and angles of touch gestures, in pixels and degrees.
 */
class GestureMath private constructor() {

    /** Distance between the first two pointers. */
    fun spacing(event: MotionEvent): Float =
        hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))

    /** Distance from a centre to a point. */
    fun distance(centerX: Float, centerY: Float, x: Float, y: Float): Float = hypot(x - centerX, y - centerY)

    /** Angle of the line from the first pointer to the second. */
    fun angle(event: MotionEvent): Float =
        Math.toDegrees(atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble()))
            .toFloat()

    /** Turn, seen from the centre, of a point moving from (lastX, lastY) to (x, y). */
    fun rotationDelta(centerX: Float, centerY: Float, lastX: Float, lastY: Float, x: Float, y: Float): Float {
        val last = Math.toDegrees(atan2((lastY - centerY).toDouble(), (lastX - centerX).toDouble()))
        val now = Math.toDegrees(atan2((y - centerY).toDouble(), (x - centerX).toDouble()))
        return normalize((now - last).toFloat())
    }

    /** Change from one angle to another, the short way round. */
    fun angleDelta(previous: Float, current: Float): Float = normalize(current - previous)

    private fun normalize(delta: Float): Float = when {
        delta > 180f -> delta - 360f
        delta < -180f -> delta + 360f
        else -> delta
    }

    companion object {
        @JvmStatic
        val instance = GestureMath()
    }
}
