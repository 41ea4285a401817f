/*
 * Ties a shake detector to a lifecycle: it starts with the sensor manager on ON_RESUME and stops
 * on ON_PAUSE, reporting through the callback.
 */
package com.duowan.baseui.detector

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.hardware.SensorManager

class ShakeDetectorWrapper constructor(context: Context, callback: () -> Unit) : LifecycleObserver {

    private val sensorManager: SensorManager
    private val shakeDetector: ShakeDetector

    init {
        // Only a LifecycleOwner context registers this observer; with any other context, onResume
        // and onStop must be called by hand.
        if (context is LifecycleOwner) {
            context.lifecycle?.addObserver(this)
        }
        this.sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        this.shakeDetector = ShakeDetector(CallbackAdapter(callback))
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onResume() {
        shakeDetector.start(sensorManager)
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    fun onStop() {
        shakeDetector.stop()
    }
}
