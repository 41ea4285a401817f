/*
 * Shared state and helpers for one-shot location requests. LocationRequestSubscriber first calls
 * emitLastKnownLocation to try a cached fix, then calls requestProviderUpdates to register a
 * SingleUpdateListener for each available provider. Every registered listener goes into one shared
 * list. When a fix arrives or the timeout fires, removeLocationListeners unregisters all of them
 * and cancels the pending timeout task. The last emitted location is kept in lastLocation, and
 * coordinates can be converted to integer micro-degrees.
 */
package com.bi.basesdk.location

import android.annotation.SuppressLint
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import io.reactivex.SingleEmitter
import tv.athena.klog.api.KLog
import tv.athena.util.taskexecutor.CoroutineTask

/**
 * location helper
 */
public object LocationHelper {

    /**
     * Holds every listener added by requestProviderUpdates until removeLocationListeners
     * unregisters and clears them; one list serves all requests.
     */
    private val listeners: MutableList<LocationListener> = mutableListOf()
    /**
     * Written only within this package: by emitLastKnownLocation, and by SingleUpdateListener when
     * a fix is emitted.
     */
    var lastLocation: Location? = null
        internal set
    /**
     * Set when a timeout is scheduled; removeLocationListeners cancels it after unregistering
     * the listeners.
     */
    internal var cleanupTask: CoroutineTask<*>? = null

    /**
     * Scales degrees by one million and truncates toward zero, so 116.397128 becomes 116397128 and
     * -0.0000005 becomes 0.
     */
    fun getLongitudeE6(location: Location): Long {
        return (location.longitude * 1E6).toLong()
    }

    fun getLatitudeE6(location: Location): Long {
        return (location.latitude * 1E6).toLong()
    }

    @SuppressLint("MissingPermission")
    internal fun emitLastKnownLocation(locationManager: LocationManager,
                                       emitter: SingleEmitter<Location>,
                                       provider: String,
                                       providers: MutableList<String>): Boolean {
        KLog.i("LocationHelper", "emitterLocationCache $provider, providers = $providers")
        // This local shadows the object property, so the cache write below must go through the
        // object name.
        var lastLocation: Location? = null
        // A provider missing from providers is never queried, and the method then returns false.
        if (providers.contains(provider)) {
            lastLocation = locationManager.getLastKnownLocation(provider)
        }
        if (lastLocation != null) {
            KLog.i("LocationHelper", "getLastKnownLocation $provider, $lastLocation")
            LocationHelper.lastLocation = lastLocation
            emitter.onSuccess(lastLocation)
            return true
        }
        return false
    }

    @SuppressLint("MissingPermission")
    internal fun requestProviderUpdates(locationManager: LocationManager,
                                        emitter: SingleEmitter<Location>,
                                        provider: String,
                                        providers: MutableList<String>): Boolean {
        if (providers.contains(provider)) {
            KLog.i("LocationHelper", "requestLocationUpdates $provider")
            val locationListener = SingleUpdateListener(emitter, locationManager)
            listeners.add(locationListener)
            // A minimum time and distance of zero ask for every update; SingleUpdateListener ends
            // the request on the first one.
            locationManager.requestLocationUpdates(provider, 0L, 0.toFloat(), locationListener)
            return true
        }
        return false
    }

    internal fun removeLocationListeners(locationManager: LocationManager) {
        KLog.i("LocationHelper", "removeLocationListener size = ${listeners.size}")
        // Removes every provider's listener, not just one, so the first fix or the timeout stops
        // all providers. Cancelling cleanupTask afterwards keeps the timeout from firing after a
        // success.
        listeners.forEach {
            locationManager.removeUpdates(it)
        }
        listeners.clear()
        cleanupTask?.cancel()
    }

    /**
     * LocationRequestSubscriber raises type 13 when its delayed task fires, and type 14 when no
     * provider could be registered.
     */
    data class LocationException(val type: Int, override val message: String) : RuntimeException(message) {

    }

    /**
     * Logs every callback; subclasses override onLocationChanged and call super to keep the log.
     */
    open class LoggingLocationListener : LocationListener {

        override fun onLocationChanged(location: Location?) {
            KLog.i("LocationHelper", "onLocationChanged $location")
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
            KLog.i("LocationHelper", "onStatusChanged provider = $provider, status = $status, extras = $extras")
        }

        override fun onProviderEnabled(provider: String?) {
            KLog.i("LocationHelper", "onProviderEnabled provider = $provider")
        }

        override fun onProviderDisabled(provider: String?) {
            KLog.i("LocationHelper", "onProviderDisabled provider = $provider")
        }

    }
}
