/*
 * Counts a ProgressBar down from 100 to 0, one step every 100 ms on a Handler, passing each value
 * to an optional IVideoCountListener and calling countComplete at zero. startCountDown first runs
 * stopCountDown, which resets the count and clears queued messages, and then posts the first tick.
 * cancelCountDown only drops pending ticks and leaves the count and bar as they are.
 */
package com.dorvarex.guestclient.utils

import android.os.Handler
import android.os.Message
import android.widget.ProgressBar

class CountDownHelper(val progressBar: ProgressBar, val countListener: IVideoCountListener?) {

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this helper, so ticks
     * and listener calls run on that thread.
     */
    private val handler: Handler = CountDownHandler()

    private var remaining = 0

    fun startCountDown() {
        stopCountDown()
        remaining = 100
        progressBar?.progress = remaining
        logDebug("VideoCountDownHelper", "startCountDown: $remaining")

        // From 100, countProcess sees 100, 99, …, 0 (101 calls) over about ten seconds before
        // countComplete fires.
        handler.sendEmptyMessage(COUNT_DOWN)
    }

    fun stopCountDown() {
        remaining = 0
        progressBar?.progress = remaining
        logDebug("VideoCountDownHelper", "stopCountDown: $remaining")
        handler.removeCallbacksAndMessages(null)
    }

    fun cancelCountDown() {
        handler.removeCallbacksAndMessages(null)
    }

    inner class CountDownHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)

            when (msg?.what) {
                COUNT_DOWN -> {
                    countListener?.countProcess(remaining)
                    // Only a positive count schedules another tick, so reaching zero ends the
                    // chain.
                    if (remaining > 0) {
                        remaining--
                        sendEmptyMessageDelayed(COUNT_DOWN, 100)
                    } else {
                        remaining = 0
                        removeCallbacksAndMessages(null)
                        countListener?.countComplete()
                    }

                    progressBar.progress = remaining

                }
            }
        }
    }

    companion object {
        private const val COUNT_DOWN = 300
    }
}
