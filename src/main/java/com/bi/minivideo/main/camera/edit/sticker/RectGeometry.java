/*
 * Converts a RectF into flat x,y point arrays, the interleaved layout Matrix.mapPoints works on,
 * and recovers a bounding RectF from such an array. Corners run top-left, top-right, bottom-right,
 * bottom-left.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.graphics.RectF;

/**
 * Rect related utility functions.
 */
public class RectGeometry {
  public static float[] toCorners(RectF rect) {
    return new float[] {
      rect.left, rect.top,
      rect.right, rect.top,
      rect.right, rect.bottom,
      rect.left, rect.bottom
    };
  }

  public static float[] toCenter(RectF rect) {
    return new float[] { rect.centerX(), rect.centerY() };
  }

  /**
   * Starts from an inverted infinite rect so the first point sets every edge. Each coordinate is
   * rounded to one decimal: 3.14 → 31.4 → 31 → 3.1. With an odd length, the last value is ignored.
   */
  public static RectF boundsOf(float[] points) {
    RectF bounds = new RectF(
      Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
      Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
    for (int i = 1; i < points.length; i += 2) {
      float x = Math.round(points[i - 1] * 10) / 10f;
      float y = Math.round(points[i] * 10) / 10f;
      bounds.left = x < bounds.left ? x : bounds.left;
      bounds.top = y < bounds.top ? y : bounds.top;
      bounds.right = x > bounds.right ? x : bounds.right;
      bounds.bottom = y > bounds.bottom ? y : bounds.bottom;
    }
    bounds.sort();
    return bounds;
  }
}
