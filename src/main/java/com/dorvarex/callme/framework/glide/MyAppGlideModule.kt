/*
 * Configures the app-wide Glide instance. Network loading for GlideUrl goes through OkHttp. Disk
 * caching goes to ExternalCacheFactory. Memory settings depend on a RAM check: low-RAM devices get
 * RGB_565 decoding, downsampling that never upscales and no memory cache, while other devices get
 * an LRU memory cache sized by Glide's calculator.
 */
package com.dorvarex.callme.framework.glide

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.Excludes
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import tv.athena.klog.api.KLog
import java.io.InputStream

/**
 * Excluding the OkHttp library module keeps it from registering the same loader a second time
 * alongside this module.
 */
@Excludes(OkHttpLibraryGlideModule::class)
@GlideModule
class MyAppGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // This replaces the default loader, so every GlideUrl → InputStream fetch goes through
        // OkHttp.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory())
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        //使用自定义内存缓存，支持磁盘和内存图片的自动管理缓存，
        val layoutOptions = RequestOptions()
        // This branch sets RGB_565 decoding, the custom downsampling and memory-cache skipping on
        // the default request options.
        if (isLowRamDevice(context)) {
            layoutOptions.format(DecodeFormat.PREFER_RGB_565)
            layoutOptions.downsample(QualityDownsampleStrategy.getInstance())
            layoutOptions.skipMemoryCache(true)
        } else {
            // Glide's calculator sizes the memory cache from the device's screen and memory class.
            val calculator = MemorySizeCalculator.Builder(context).build()
            val memoryCacheSize = calculator.memoryCacheSize
            builder.setMemoryCache(LruResourceCache(memoryCacheSize.toLong()))
        }

        // Active resources are not kept once they are released.
        builder.setIsActiveResourceRetentionAllowed(false)
        builder.setDefaultRequestOptions(layoutOptions)
        builder.setDiskCache(ExternalCacheFactory(context))
    }

    class QualityDownsampleStrategy : DownsampleStrategy() {
        override fun getScaleFactor(sourceWidth: Int, sourceHeight: Int, requestedWidth: Int, requestedHeight: Int): Float {
            // This uses the larger ratio, so the image covers the requested box, capped at 1 so it
            // is never upscaled. For example, 2000×1000 into 500×500 gives max(0.25, 0.5) = 0.5. A
            // request for 4000×4000 gives min(4, 1) = 1.
            return Math.min(Math.max(requestedWidth.toFloat() / sourceWidth, requestedHeight.toFloat() / sourceHeight), 1f)
        }

        override fun getSampleSizeRounding(sourceWidth: Int, sourceHeight: Int, requestedWidth: Int, requestedHeight: Int): DownsampleStrategy.SampleSizeRounding {
            // QUALITY rounding prefers a larger decoded size over a smaller one.
            return DownsampleStrategy.SampleSizeRounding.QUALITY
        }

        companion object {
            private val INSTANCE = QualityDownsampleStrategy()
            fun getInstance() = INSTANCE
        }
    }

    /**
     * Glide does not scan the manifest for modules, so only annotated modules apply.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    private fun isLowRamDevice(context: Context): Boolean {
        // The flag starts true, so devices below API 21 are always treated as low-RAM.
        var isLowMemoryDevice = true
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        if (Build.VERSION.SDK_INT >= 21) {
            KLog.i("GlideUtils", "isLowRamDevice =${activityManager.isLowRamDevice || activityManager.largeMemoryClass < 512}")
            // largeMemoryClass is in megabytes. A device counts as low-RAM when the system flags
            // it or when its large heap is under 512 MB.
            isLowMemoryDevice = activityManager.isLowRamDevice || activityManager.largeMemoryClass < 512
        }
        return isLowMemoryDevice
    }
}
