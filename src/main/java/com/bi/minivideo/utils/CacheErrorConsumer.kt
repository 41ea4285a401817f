/*
 * RxJava error callback for ViewCacheManager.cacheViews; accept casts the value to Throwable and
 * passes it to onCacheError.
 */
package com.bi.minivideo.utils

import io.reactivex.functions.Consumer

internal object CacheErrorConsumer : Consumer<Any> {
    override fun accept(throwable: Any?) {
        onCacheError(throwable as Throwable?)
    }

    fun onCacheError(throwable: Throwable?) {
    }
}
