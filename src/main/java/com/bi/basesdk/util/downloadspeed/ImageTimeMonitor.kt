/*
 * Counts recent image load times that exceed configured thresholds. The config is read from an app
 * config key at startup and reloaded when that key changes, and a reload also resizes the list.
 * Each add or eviction in OverTimeList goes through updateItem, which keeps two atomic counters of
 * held entries above lowerTime and above upperTime and stamps lastUpdateTime.
 */
package com.bi.basesdk.util.downloadspeed

import androidx.annotation.Keep
import com.bi.basesdk.util.NetWorkLevelCache
import com.yy.mobile.http.download.FixedSizeList
import java.util.concurrent.atomic.AtomicInteger
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.event.ConfigKeyChangedCallBack
import tv.athena.klog.api.KLog

object ImageTimeMonitor {

    private val lowerOverTimeCount = AtomicInteger()
    private val upperOverTimeCount = AtomicInteger()
    private var lastUpdateTime: Long = 0L //上一次更新的时间
    private var config: ImageLoadTimeConfig = ImageLoadTimeConfig()
    private var overTimeList: FixedSizeList<Long>? = null
    private var networkFlag: Boolean = false

    @Keep
    data class ImageLoadTimeConfig(
            val maxSize: Int = 6,
            val lowerTime: Int = 1000 * 1000,
            val count: Int = 1,
            val upperTime: Int = 1000 * 1000
    )

    init {
        config = AppConfig.getObject("image_load_time_config_new", ImageLoadTimeConfig::class.java) ?: ImageLoadTimeConfig()

        AppConfig.registerKeyChangedCallBack("image_load_time_config_new", object : ConfigKeyChangedCallBack {
            override fun keyChanged(key: String) {
                config = AppConfig.getObject("image_load_time_config_new", ImageLoadTimeConfig::class.java) ?: ImageLoadTimeConfig()
                // Only maxSize is pushed to the list. The new thresholds take effect on later
                // updates because updateItem reads config directly, and entries already held are
                // not recounted.
                overTimeList?.updateMaxSize(config.maxSize)
            }
        })
        /**
         * If construction throws, overTimeList stays null, and the null-safe resize call above is
         * skipped.
         */
        try {
            overTimeList = OverTimeList(config.maxSize)
        } catch (th: Throwable) {
            KLog.error("ImageTimeMonitor",  "Create OverTimeList Failed?????", th)
        }
        networkFlag = NetWorkLevelCache.isPictureSlow()
    }

    class OverTimeList : FixedSizeList<Long> {

        constructor(maxSize: Int) : super(maxSize)

        override fun updateItem(added: Long?, removed: Long?) {
            // Comparisons are strict. With lowerTime 500 and upperTime 2000, adding 2000 raises
            // only the lower counter, and adding 2001 raises both.
            if (added != null && added > config.lowerTime) {
                lowerOverTimeCount.incrementAndGet()
            }
            if (removed != null && removed > config.lowerTime) {
                lowerOverTimeCount.decrementAndGet()
            }

            // A threshold change between an entry's addition and its removal can decrement for an
            // entry that was never counted. Clamping keeps the counter from going negative.
            if (lowerOverTimeCount.get() < 0) {
                lowerOverTimeCount.set(0)
            }

            if (added != null && added > config.upperTime) {
                upperOverTimeCount.incrementAndGet()
            }
            if (removed != null && removed > config.upperTime) {
                upperOverTimeCount.decrementAndGet()
            }

            if (upperOverTimeCount.get() < 0) {
                upperOverTimeCount.set(0)
            }
            lastUpdateTime = System.currentTimeMillis()
            KLog.info("ImageTimeMonitor", "mLowerOverTimeCount: ${lowerOverTimeCount.get()}  mUpperOverTimeCount: ${upperOverTimeCount.get()}  " +
                    "Add: ${added} Removed: $removed")
        }

    }

}
