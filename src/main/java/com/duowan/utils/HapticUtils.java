/*
 * Vibrates for LONG_PRESS_MS and does nothing when the context is null or the device has no
 * vibrator.
 */
package com.duowan.utils;

import android.content.Context;
import android.os.Vibrator;

/** Haptic feedback. */
public final class HapticUtils {
    /**
     * Vibration length in milliseconds.
     */
    private static final long LONG_PRESS_MS = 30;

    private HapticUtils() {
    }

    /** A short vibration that confirms a long press. */
    public static void performLongPressFeedback(Context context) {
        Vibrator vibrator = context == null ? null : (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(LONG_PRESS_MS);
        }
    }
}
