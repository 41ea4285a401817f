/*
 * Turns accelerometer readings into shake callbacks. start registers once with the given
 * SensorManager, and stop unregisters and drops the samples. onSensorChanged keeps half a second
 * of timestamped flags that say whether each reading was strong. A shake fires when the window
 * spans at least a quarter second, holds four or more samples and is three quarters strong. The
 * window is then emptied, so one burst fires only once.
 */
package com.bi.baseui.detector

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Hears a shake on the accelerometer: the listener is told when the acceleration beyond gravity
 * stays strong in most samples of a short window.
 */
class ShakeDetector(private val listener: ShakeListener) : SensorEventListener {

    interface ShakeListener {
        fun onShake()
    }

    private var sensorManager: SensorManager? = null
    private val samples = ArrayDeque<Pair<Long, Boolean>>()

    /** Starts listening; false if the device has no accelerometer. */
    fun start(manager: SensorManager): Boolean {
        // A second start while already listening keeps the first registration and returns true.
        if (sensorManager != null) return true
        val sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return false
        sensorManager = manager
        manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)
        return true
    }

    fun stop() {
        sensorManager?.unregisterListener(this)
        sensorManager = null
        samples.clear()
    }

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = Triple(event.values[0], event.values[1], event.values[2])
        // The squared magnitudes are compared, so no square root is needed. The magnitude includes
        // gravity, which is about 9.8 at rest, so passing 13 needs real motion.
        val strong = x * x + y * y + z * z > THRESHOLD * THRESHOLD
        val now = event.timestamp
        samples.addLast(now to strong)
        while (samples.isNotEmpty() && now - samples.first().first > WINDOW_NS) samples.removeFirst()
        val spanOk = now - samples.first().first >= WINDOW_NS / 2
        // For example, 8 samples with 6 strong give 24 >= 24 and fire, while 5 strong give 20 < 24
        // and do not.
        if (spanOk && samples.size >= 4 && samples.count { it.second } * 4 >= samples.size * 3) {
            samples.clear()
            listener.onShake()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    private companion object {
        const val THRESHOLD = 13f
        const val WINDOW_NS = 500_000_000L
    }
}
