/*
 * Estimates a smooth progress percentage from elapsed time, held back by the real progress passed
 * to updateProgress. Call start first: progress reads 0.0 until then. The value it returns never
 * goes down until release or start resets it.
 */
package com.ai.fly.utils

import android.os.SystemClock

/**
 * 进度值估算器
 * 用于对实时返回数据不准确的情况下，以实际数据为准，并模拟一个假数据渐进返回，保障体验
 */
class ProgressEstimator(
    private val mRatio: Int = 85
) : IProgressProvider {

    private var lastProgress = 0.0
    private var displayedProgress = 0.0
    private var startTime = 0L
    private var expectedEndTime = Long.MAX_VALUE

    override val radio: Int
        get() = mRatio

    override val progress: Double
        get() {
        if (startTime == 0L) {
            return 0.0
        }

        // This is a guess based on time. With the default 20 s window, 5000 ms after start gives
        // 25.
        var currProgress = (SystemClock.elapsedRealtime() - startTime) * 1.0 / (expectedEndTime - startTime) * 100
        if (lastProgress != 100.0) {
            // Until the reported progress is exactly 100, the guess stops short of 100. With the
            // default mRatio of 85, it stops at 100 - 100/85 ≈ 98.82.
            currProgress = currProgress.coerceAtMost(100 - 100.0 / mRatio)
        }
        // 估算值最多领先实际进度 20
        val estimateProgress = 100.0.coerceAtMost(lastProgress + 20)
        currProgress = currProgress.coerceAtMost(estimateProgress)
        if (displayedProgress < currProgress) {
            displayedProgress = currProgress
        }
        return displayedProgress
    }

    override fun start() {
        release()
        startTime = SystemClock.elapsedRealtime()
        // 默认预计耗时 20 秒
        expectedEndTime = startTime + 20000
    }

    override fun updateProgress(progress: Int) {
        this.lastProgress = progress.toDouble()
        if (lastProgress > 0) {
            // This estimates the total time from the reported rate, plus 500 ms. For example, 20
            // reported after 4000 ms puts the end 20500 ms after start. The guard above prevents a
            // division by zero.
            expectedEndTime = ((SystemClock.elapsedRealtime() - startTime) * 100.0f / progress).toLong() + startTime + 500
        }
    }

    /**
     * expectedEndTime is left as it is here, and start sets it again.
     */
    override fun release() {
        lastProgress = 0.0
        displayedProgress = 0.0
        startTime = 0L
    }
}
