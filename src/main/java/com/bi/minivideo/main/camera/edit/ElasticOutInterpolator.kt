/*
 * Easing curve that passes 1, swings back and forth with shrinking size, then settles at 1.
 */
package com.bi.minivideo.main.camera.edit

import android.view.animation.Interpolator
import kotlin.math.pow
import kotlin.math.sin

class ElasticOutInterpolator : Interpolator {

  private val period = 2 * Math.PI / 3

  override fun getInterpolation(f: Float): Float {
    // The ends are fixed exactly, since the formula gives about 1.0005 at 1.
    return when (f) {
      0f -> 0f
      1f -> 1f
      else -> (2.0.pow(-10.0 * f) * sin((f * 10 - 0.75) * period) + 1).toFloat()
    }
  }
}
