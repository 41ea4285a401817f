package com.dorvarex.live.video.util

object Debouncer {

    private var lastCallTime = 0L

    /**
     * Returns true when called again within 1 sec of the previous call.
     */
    fun isRapidCall(): Boolean {
        val now = System.currentTimeMillis()
        // The first call is rapid only if the clock is within 1000 ms of zero.
        val isRapidCall = now - lastCallTime <= 1000
        // This is updated on every call, so calls kept under 1 sec apart keep returning true.
        lastCallTime = now
        return isRapidCall
    }
}
