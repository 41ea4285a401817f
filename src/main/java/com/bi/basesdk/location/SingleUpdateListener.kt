/*
 * Ends a location request on its first non-null fix. It caches the fix in
 * LocationHelper.lastLocation, emits it, then unregisters all listeners, which also cancels the
 * timeout task; null updates are only logged.
 */
package com.bi.basesdk.location

import android.location.Location
import android.location.LocationManager
import com.bi.basesdk.location.LocationHelper.LoggingLocationListener
import io.reactivex.SingleEmitter

internal class SingleUpdateListener(private val emitter: SingleEmitter<Location>,
                                    private val locationManager: LocationManager) : LoggingLocationListener() {
    override fun onLocationChanged(location: Location?) {
        super.onLocationChanged(location)
        if (location != null) {
            LocationHelper.lastLocation = location
            emitter.onSuccess(location)
            LocationHelper.removeLocationListeners(locationManager)
        }
    }
}
