/*
 * Holds a 1024-entry LRU of built URLs keyed by image path, plus the speed-to-size-offset config
 * that URL building consults.
 */
package com.bi.basesdk.image.util

import androidx.collection.LruCache
import com.bi.basesdk.util.downloadspeed.DownloadSpeedMonitor
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog

object ImageUrlCache {

    private val urlCache = LruCache<String, String>(1024)

    private var speedConfig: ImageSizeConfig? = null

    init {
        loadSpeedConfig()
    }

    fun getCachedUrl(path: String): String? {
        return urlCache[path]
    }

    fun cacheUrl(path: String, url: String) {
        urlCache.put(path, url)
    }

    private fun loadSpeedConfig() {
        speedConfig = AppConfig.getObject("", ImageSizeConfig::class.java)
        // Without config both lists are empty, which findQualityOffset treats as a size mismatch,
        // so the offset stays 0.
        if (speedConfig == null) {
            speedConfig = ImageSizeConfig(emptyList(), emptyList())
        }
    }

    fun getSpeedOffset(): Int {
        val speed: Long = DownloadSpeedMonitor.measureSpeed()
        var offset = 0
        // A non-positive measured speed also gives offset 0.
        if (speed > 0 && speedConfig != null) {
            offset = speedConfig!!.findQualityOffset(speed)
        }
        KLog.debug("ImageResourceUtil", "Speed Offset $speed -> $offset")
        return offset
    }

    fun getDefaultScale(): Float {
        // buildDefaultUrl requests 90% of the size it is given.
        return 90f / 100
    }

}
