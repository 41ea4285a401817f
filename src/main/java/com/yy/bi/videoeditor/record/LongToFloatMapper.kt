/*
 * RxJava mapper that scales a Long count into a Float progress.
 */
package com.yy.bi.videoeditor.record

import io.reactivex.functions.Function

internal object LongToFloatMapper: Function<Long, Float> {

    override fun apply(t: Long): Float {
        return toProgress(t)
    }

    fun toProgress(value: Long): Float {
        // The value is multiplied by 0.06, so 1000 becomes 60.0 and 50 becomes 3.0.
        return value * 0.06f
    }
}
