/*
 * Rx mapper that turns each emitted string into the next value of a shared atomic counter.
 */
package com.bi.minivideo.main.camera.localvideo.resize

import io.reactivex.functions.Function
import java.util.concurrent.atomic.AtomicInteger

internal class IndexCounter(private val counter: AtomicInteger) : Function<String, Int> {

    override fun apply(t: String): Int {
        return nextIndex(t)
    }

    /**
     * The input is not read. A counter starting at 0 yields 1, 2, 3 on successive calls.
     */
    private fun nextIndex(input: String): Int = counter.incrementAndGet()
}
