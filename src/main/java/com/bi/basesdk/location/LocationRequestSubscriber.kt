/*
 * Produces a single Location for an RxJava Single. When preferLastKnown is set, it first tries the
 * cached fix from the network, passive and GPS providers in that order, and stops at the first one
 * found. Otherwise it registers update listeners for each of those providers that appears in
 * providers. It then schedules a task on the main dispatcher that, after 15000, removes all
 * listeners and fails the Single unless the Single is disposed. If no provider could be
 * registered, it fails at once.
 */
package com.bi.basesdk.location

import android.location.Location
import android.location.LocationManager
import com.bi.basesdk.location.LocationHelper.LocationException
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import tv.athena.util.taskexecutor.CoroutineTask
import tv.athena.util.taskexecutor.TaskDispatchers
import tv.athena.klog.api.KLog

internal class LocationRequestSubscriber(private val preferLastKnown: Boolean,
                                         private val locationManager: LocationManager,
                                         private val providers: MutableList<String>) : SingleOnSubscribe<Location> {
    override fun subscribe(emitter: SingleEmitter<Location>) {
        if (preferLastKnown) {
            // try the cached last known location before registering listeners
            if (LocationHelper.emitLastKnownLocation(locationManager, emitter, LocationManager.NETWORK_PROVIDER, providers)) {
                return
            }
            if (LocationHelper.emitLastKnownLocation(locationManager, emitter, LocationManager.PASSIVE_PROVIDER, providers)) {
                return
            }
            if (LocationHelper.emitLastKnownLocation(locationManager, emitter, LocationManager.GPS_PROVIDER, providers)) {
                return
            }
        }

        // All three calls run, with no short-circuit, so every available provider is registered
        // and whichever reports first wins.
        val isNetRegisted = LocationHelper.requestProviderUpdates(locationManager, emitter, LocationManager.NETWORK_PROVIDER, providers)
        val isPassiveRegisted = LocationHelper.requestProviderUpdates(locationManager, emitter, LocationManager.PASSIVE_PROVIDER, providers)
        val isGpsRegisted = LocationHelper.requestProviderUpdates(locationManager, emitter, LocationManager.GPS_PROVIDER, providers)

        if (isNetRegisted || isPassiveRegisted || isGpsRegisted) {
            LocationHelper.cleanupTask = CoroutineTask.create {
                KLog.e("LocationHelper", "requestLocation timeout 15000")
                LocationHelper.removeLocationListeners(locationManager)
                // Skips onError if the subscriber has already disposed.
                if (!emitter.isDisposed) {
                    emitter.onError(LocationException(13, "location timeout"))
                }
            }.runOn(TaskDispatchers.MAIN).runDelayed(15000)
        } else {
            emitter.onError(LocationException(14, "location timeout"))
        }
    }

}
