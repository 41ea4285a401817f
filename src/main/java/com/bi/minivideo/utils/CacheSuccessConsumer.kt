/*
 * RxJava success callback for ViewCacheManager.cacheViews; accept casts the emitted value to Int
 * and passes it to onCacheSuccess.
 */
package com.bi.minivideo.utils

import io.reactivex.functions.Consumer

internal object CacheSuccessConsumer : Consumer<Any> {
    override fun accept(integer: Any?) {
        onCacheSuccess(integer as Int?)
    }

    fun onCacheSuccess(integer: Int?) {
    }
}
