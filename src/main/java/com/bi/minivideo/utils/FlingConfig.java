/*
 * Keeps a log-derived deceleration rate and the platform scroll friction as static fields.
 */
package com.bi.minivideo.utils;

public class FlingConfig {
    private static   float decelerationRate = (float) (Math.log(0.78) / Math.log(0.9));
    private static  float scrollFriction = android.view.ViewConfiguration.getScrollFriction();
}
