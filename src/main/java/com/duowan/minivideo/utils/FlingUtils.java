package com.duowan.minivideo.utils;

import android.hardware.SensorManager;
import android.view.ViewConfiguration;

import com.yy.mobile.config.BasicConfig;

/**
 * How far a list travels after a fling, by the same deceleration curve as Android's scroller.
 */
public final class FlingUtils {
    private static final float INFLEXION = 0.35f;
    private static final double DECELERATION_RATE = Math.log(0.78) / Math.log(0.9);

    private FlingUtils() {
    }

    /** The distance in pixels that a fling of velocity (pixels per second) scrolls; 0 for none. */
    public static double getFlingDistance(int velocity) {
        if (velocity == 0 || BasicConfig.getInstance().getAppContext() == null) {
            return 0;
        }
        float ppi = BasicConfig.getInstance().getAppContext().getResources().getDisplayMetrics().density * 160.0f;
        float physicalCoeff = SensorManager.GRAVITY_EARTH * 39.37f * ppi * 0.84f;
        float friction = ViewConfiguration.getScrollFriction();
        double deceleration = Math.log(INFLEXION * Math.abs(velocity) / (friction * physicalCoeff));
        return friction * physicalCoeff * Math.exp(DECELERATION_RATE / (DECELERATION_RATE - 1.0) * deceleration);
    }
}
