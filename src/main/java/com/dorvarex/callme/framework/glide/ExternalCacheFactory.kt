/*
 * Builds Glide's disk cache as an LRU cache in a "glideCache" folder under the app's external
 * cache directory. The size is capped at 300 × 1024 × 1024 bytes.
 */
package com.dorvarex.callme.framework.glide

import android.content.Context
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper
import java.io.File

class ExternalCacheFactory(private val context: Context) : DiskCache.Factory {
    override fun build(): DiskCache? {
        val cacheDirectory = File(context.externalCacheDir, "glideCache")
        return DiskLruCacheWrapper.create(cacheDirectory, 300L * 1024L * 1024L)
    }
}
