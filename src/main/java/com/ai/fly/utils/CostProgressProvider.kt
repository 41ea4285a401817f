/*
 * Reports progress that rises with the time elapsed since start, measured on the monotonic clock.
 * The value holds at 80 until updateProgress reports 100, and then it may reach 100. Calling
 * release returns it to 0 until start is called again.
 */
package com.ai.fly.utils

import android.os.SystemClock
import kotlin.math.min

/**
 * 时间百分比提供者
 *
 */
class CostProgressProvider constructor(private val costMinSeconds: Double = 0.5, override val radio: Int = 5) :
    IProgressProvider {

    private var finished = false
    private var lastStartTime = 0L

    override val progress: Double
        get() {
            if (lastStartTime == 0L) {
                return 0.0
            }

            var max = 80.0
            if (finished) {
                max = 100.0
            }

            // Elapsed ms / costMinSeconds / 10 reaches 100 after costMinSeconds seconds. With the
            // default 0.5 it hits the 80 cap at 400 ms and can reach 100 at 500 ms once finished.
            return min(max, (SystemClock.elapsedRealtime() - lastStartTime).toDouble() / costMinSeconds / 10)
        }

    override fun start() {
        lastStartTime = SystemClock.elapsedRealtime()
        finished = false
    }

    override fun updateProgress(progress: Int) {
       // Any value below 100 is ignored.
       if (progress == 100) {
           finished = true
       }
    }

    override fun release() {
        lastStartTime = 0L
        finished = false
    }
}
