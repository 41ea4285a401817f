/*
 * Estimates progress from elapsed time against a projected end time. The projection starts at 200
 * s after start and is re-projected each time real progress arrives through updateProgress. The
 * value returned never goes down, never runs more than 25 points ahead of the last real report,
 * and never falls below that report. The weight is mRatio, 85 by default.
 */
package com.ai.fly.utils

import android.os.SystemClock
import kotlin.math.max
import kotlin.math.min

/**
 * @param mRatio 总体权重
 *
 */
class TimeProgressProvider(private val mRatio: Int = 85) : IProgressProvider {
    private var startTime = 0L
    private var endTime = Long.MAX_VALUE

    private var lastProgress = 0.0
    private var displayedProgress = 0.0

    override val progress: Double
        get() {
            if (startTime == 0L) {
                return 0.0
            }

            val currentTime = SystemClock.elapsedRealtime()
            val p = (currentTime - startTime).toDouble() * 1.0 / (endTime - startTime) * 100
            // With a last report of 20 and 60% of the projected time gone, the result is min(100,
            // min(45, 60)) = 45.
            val progress = min(100.0, min(lastProgress + 25, max(p, lastProgress)))

            // displayedProgress only rises, so re-projecting the end time never makes the value go
            // backwards.
            if (displayedProgress < progress) {
                displayedProgress = progress
            }

            return displayedProgress
        }

    override val radio: Int
        get() = mRatio

    override fun start() {
        lastProgress = 0.0
        displayedProgress = 0.0
        startTime = SystemClock.elapsedRealtime()
        // The fallback projection is 200 000 ms.
        endTime = startTime + 200000
    }

    override fun updateProgress(progress: Int) {
        lastProgress = progress.toDouble()

        if (progress > 0) {
            // This extrapolates linearly. If 20% is reported at 10 s, the end time becomes start +
            // 50 s. A report of 0 leaves the projection unchanged.
            endTime = ((SystemClock.elapsedRealtime() - startTime) * 100f / progress).toLong() + startTime
        }
    }

    override fun release() {
        lastProgress = 0.0
        displayedProgress = 0.0
        // endTime is left as it is here; start always resets it.
        startTime = 0L
    }
}
