/*
 * Keeps a queue of (timestamp in ns, above threshold) samples covering the last half second of
 * accelerometer events. Each event adds one sample and drops those older than the window. A shake
 * is reported when at least four samples remain and three quarters or more of them are above the
 * threshold. start registers only while not already listening, and stop unregisters and empties
 * the queue, so a later start begins with no history.
 */
package com.duowan.baseui.detector

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Hears a shake: most accelerometer samples of the last half second are well above gravity.
 */
class ShakeDetector(private val listener: Listener) : SensorEventListener {

    interface Listener {
        fun hearShake()
    }

    private var sensorManager: SensorManager? = null
    private val samples = ArrayDeque<Pair<Long, Boolean>>()

    /** Starts listening; false when the device has no accelerometer. */
    fun start(sensorManager: SensorManager): Boolean {
        if (this.sensorManager != null) {
            return true
        }
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return false
        this.sensorManager = sensorManager
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)
        return true
    }

    fun stop() {
        sensorManager?.unregisterListener(this)
        sensorManager = null
        samples.clear()
    }

    override fun onSensorChanged(event: SensorEvent) {
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        // Squared magnitude is compared with 13 squared (169), which avoids a square root. At rest
        // the reading is near gravity, about 9.8 squared ≈ 96, so it counts as quiet.
        val accelerating = x * x + y * y + z * z > ACCELERATION_THRESHOLD * ACCELERATION_THRESHOLD
        val now = event.timestamp
        samples.addLast(now to accelerating)
        while (samples.isNotEmpty() && now - samples.first().first > WINDOW_NS) {
            samples.removeFirst()
        }
        val active = samples.count { it.second }
        // This is the integer form of active/size >= 3/4. With 5 samples, 4 active gives 16 >= 15
        // and fires, while 3 active gives 12 < 15 and does not. Clearing makes the next shake need
        // a fresh window.
        if (samples.size >= MIN_SAMPLES && active * 4 >= samples.size * 3) {
            samples.clear()
            listener.hearShake()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    companion object {
        private const val ACCELERATION_THRESHOLD = 13f
        private const val WINDOW_NS = 500_000_000L
        private const val MIN_SAMPLES = 4
    }
}

/**
 * Passes a heard shake on to a plain callback.
 */
internal class CallbackAdapter(private val callback: () -> Unit) : ShakeDetector.Listener {
    override fun hearShake() = callback()
}
