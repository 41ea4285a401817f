package com.bi.basesdk.util.downloadspeed

/**
 * Download speeds (bytes per second) seen within the last windowMs milliseconds; sample(q) gives
 * their q-quantile, 0 when none was seen.
 */
class SpeedSampler(private val windowMs: Long) {
    private val samples = ArrayDeque<Pair<Long, Long>>()

    @Synchronized
    fun sample(quantile: Float): Long {
        val now = System.currentTimeMillis()
        while (samples.isNotEmpty() && now - samples.first().first > windowMs) {
            samples.removeFirst()
        }
        if (samples.isEmpty()) {
            return 0
        }
        val speeds = samples.map { it.second }.sorted()
        return speeds[((speeds.size - 1) * quantile).toInt()]
    }

    @Synchronized
    fun reset() {
        samples.clear()
    }
}
