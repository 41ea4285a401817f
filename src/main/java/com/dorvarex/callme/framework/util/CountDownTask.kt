/*
 * Runs a countdown by posting one Runnable to a main-looper Handler, and the Runnable reposts
 * itself until left reaches 0. start reports the current value, each tick decrements it and
 * reports again, and at 0 the finish call replaces the report. For example, with seconds 3, start
 * reports 3, the ticks report 2 and 1, and the third tick calls countDownFinish.
 */
package com.dorvarex.callme.framework.util

import android.os.Handler
import android.os.Looper

/**
 * Counts down from [seconds] on the main thread, one tick every [interval] ms, telling the callback of the start,
 * each second left and the end.
 */
class CountDownTask(private val seconds: Int, private val interval: Long) {

    interface Callback {
        fun countDownStart(tag: String?)
        fun countDown(sec: Int, tag: String?)
        fun countDownFinish(tag: String?)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var callback: Callback? = null
    private var tag: String? = null
    private var left = seconds
    private var counting = false

    private val tick = object : Runnable {
        override fun run() {
            left--
            if (left <= 0) {
                counting = false
                callback?.countDownFinish(tag)
            } else {
                callback?.countDown(left, tag)
                handler.postDelayed(this, interval)
            }
        }
    }

    fun setCallback(callback: Callback): CountDownTask {
        this.callback = callback
        return this
    }

    fun reset(): CountDownTask {
        cancel()
        left = seconds
        return this
    }

    fun start(): CountDownTask {
        // A second start while counting is ignored, so ticks never double up.
        if (!counting) {
            counting = true
            callback?.countDownStart(tag)
            callback?.countDown(left, tag)
            handler.postDelayed(tick, interval)
        }
        return this
    }

    fun isCounting(): Boolean = counting

    /**
     * left stays where it stopped, so start after cancel resumes from there; only reset goes back
     * to seconds.
     */
    fun cancel() {
        handler.removeCallbacks(tick)
        counting = false
    }

    fun release() {
        cancel()
        callback = null
    }
}
