/*
 * Keeps the latest weather result in process-wide state and provides three RxJava callbacks that
 * fit one chain. LoadChannel turns each Long tick into a fetch for the device's last known
 * location. SaveChannel stores each emitted result in channel, and LogError logs any failure.
 * Nothing here picks a scheduler, so the blocking fetch runs on whatever thread subscribes.
 */
package com.yy.bi.videoeditor.weather

import com.bi.basesdk.location.LocationHelper
import com.bi.basesdk.util.GeocodeUtils
import com.yy.mobile.util.log.MLog
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.Locale

/**
 * 天气模型
 */
object WeatherCache {
    var geocodeModel: GeocodeUtils.GeocodeModel? = null
        private set

    var channel : Channel? = null

    object LoadChannel : Function<Long, Observable<Channel>> {
        /**
         * The Long argument is ignored. Only the last known location matters, and without one the
         * result is empty, so nothing is saved.
         */
        override fun apply(t: Long): Observable<Channel> {
            val location = LocationHelper.getLastLocation()
            if (location != null) {
                MLog.info("WeatherModel", "get weather")
                return Observable.create(ObservableOnSubscribe<Channel> { emitter ->
                    val lat = String.format(Locale.US, "%.3f", location.latitude)
                    val lon = String.format(Locale.US, "%.3f", location.longitude)
                    // An exception thrown here is passed by Observable.create to onError, which is
                    // where LogError can log it.
                    val channel = WeatherRepository.fetchChannel(lat, lon)
                    // A null result completes without emitting, so the previously cached channel
                    // stays in place.
                    channel?.apply {
                        emitter.onNext(channel)
                    }
                    emitter.onComplete()
                })
            } else {
                MLog.info("WeatherModel", "get weather fail with no location!")
                return Observable.empty()
            }
        }
    }

    object SaveChannel : Consumer<Channel> {
        override fun accept(channel: Channel) {
            // Each successful emission overwrites the earlier value, and nothing clears it.
            WeatherCache.channel = channel
            MLog.info("WeatherModel", "get weatherChannel：${WeatherCache.channel}")
        }
    }

    object LogError : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            MLog.error("WeatherModel", "get weather error [exception:$e]")
        }
    }
}
