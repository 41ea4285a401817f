/*
 * Drives progress reporting from a TimerTask. On each tick it takes the lower of two values: the
 * elapsed share of totalDuration and the composite provider's progress. The listener hears a value
 * only when it rises above the last one reported. The run stops once the value reaches 100, and
 * stopping cancels the timer, clears the state and releases the provider.
 */
package com.ai.fly.utils

import android.os.SystemClock
import com.dralavo.log.TaggedLogger
import java.util.Timer
import java.util.TimerTask
import kotlin.math.min

class ProgressTracker(
    private var provider: CompositeProgressProvider,
    private var totalDuration: Double,
    val listener: OnProgressChangeListener
) {

    private var timer: Timer? = null

    private var startTime: Long = 0

    private var progress = 0.0

    class ProgressTask(val tracker: ProgressTracker) : TimerTask() {
        override fun run() {
            // totalDuration is in the same milliseconds as costTime, so 2500 ms elapsed against
            // 5000 gives 50.
            val costTime = (SystemClock.currentThreadTimeMillis() - tracker.startTime).toDouble()
            val fastProgress = costTime / tracker.totalDuration * 100
            // Taking the minimum means that neither elapsed time nor the providers can push the
            // reported value ahead of the other.
            val newProgress = min(fastProgress, tracker.provider.progress)

            TaggedLogger.debug(
                "ProgressProvider",
                "do progress: %.1f %.1f %.1f",
                tracker.provider.progress,
                tracker.progress, fastProgress
            )

            // Values that fall or stay level are dropped, so the listener sees a strictly
            // increasing sequence.
            if (newProgress > tracker.progress) {
                tracker.listener.onProgress(newProgress)
                tracker.progress = newProgress
            }

            if (newProgress >= 100.0) {
                // stop is called from inside the timer's own task, so the run ends after this
                // tick.
                tracker.stop()
            }
        }
    }

    @Suppress("DEPRECATION")
    fun stop() {
        timer?.cancel()
        timer = null
        progress = 0.0
        startTime = 0
        provider.release()
        TaggedLogger.info("ProgressProvider", "stop do progress")
    }
}
