/*
 * Measures download speed: the object registers on the Sly event bus, resets its main sampler when
 * the network turns to error or disconnected, and measureSpeed samples it, caching positive
 * readings.
 */
package com.bi.basesdk.util.downloadspeed

import com.bi.basesdk.netmonitor.NetWorkEvent
import com.bi.basesdk.util.NetWorkLevelCache
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.EventBus2

/**
 * 下载速度监控器
 */
object DownloadSpeedMonitor {
    private val speedMeter = SpeedSampler(3000)
    private val quickSpeedMeter = SpeedSampler(1000)

    init {
        EventBus2.SlyBus.register(this)
    }

    @MessageBinding
    fun onNetworkChanged(event: NetWorkEvent) {
        when {
            event.isToError() || event.isToDisConnect() -> {
                speedMeter.reset()
            }
        }
    }


    fun measureSpeed(): Long {
        var sampleSpeed = speedMeter.sample(0.5f)
        // A zero or negative sample, as after a reset, falls back to the cached video speed, so
        // callers still get the last good value.
        sampleSpeed = if (sampleSpeed <= 0) {
            NetWorkLevelCache.getVideoSpeedCache()
        } else {
            NetWorkLevelCache.setVideoSpeedCache(sampleSpeed)
            sampleSpeed
        }

        return sampleSpeed
    }
}
