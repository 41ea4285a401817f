/*
 * Ties a ShakeDetector to an Android lifecycle. It starts listening on the sensor manager on
 * resume and stops on pause, forwarding each shake to the given callback through
 * ShakeListenerAdapter. Only a context that is a LifecycleOwner gets observed; any other context
 * never starts detection.
 */
package com.bi.baseui.detector

import android.content.Context
import android.hardware.SensorManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class ShakeDetectorWrapper(context: Context, callback: () -> Unit) : LifecycleObserver {
    private val sensorManager: SensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val shakeDetector: ShakeDetector = ShakeDetector(ShakeListenerAdapter(callback))

    init {
        // Registered after the fields are set, since addObserver may dispatch ON_RESUME right away
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        shakeDetector.start(sensorManager)
    }

    /**
     * Bound to ON_PAUSE despite its name, so detection stops whenever the screen leaves the
     * foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onStop() {
        shakeDetector.stop()
    }

}
