/*
 * Sets up a shared cache helper rather than deleting anything itself: clearCache sets the cache
 * subdirectory name and then registers each entry of a fixed table with AppCacheFileUtil. Each
 * table entry pairs a name with an AppCacheFileUtil.Category and a boolean flag. How those are
 * then handled is up to AppCacheFileUtil.
 */
package com.ai.fly.base

import android.text.TextUtils
import com.dralavo.commonutil.util.AppCacheFileUtil

object AppCacheCleaner {

    /**
     * 设置缓存子目录（为空时用 "vfly"），并登记各缓存项
     */
    fun clearCache(appDir: String?) {
        // TextUtils.isEmpty is true for both null and "", so either falls back to "vfly". The
        // subdirectory is set before any entry is registered.
        AppCacheFileUtil.setCacheSubDir(if (TextUtils.isEmpty(appDir)) "vfly" else appDir)
        // There is one register call per table entry, in array order. Calling clearCache again
        // registers the whole table again.
        for (result in cacheItems) {
            AppCacheFileUtil.register(result)
        }
    }

    /**
     * Although declared after clearCache, this is set up when the object is initialized, which
     * happens before any call to clearCache. Most entries use SDAndrCache. The exceptions are
     * localVideoEdit and localAlbumEdit (DataFiles), .vflyVideo and .waterUpdate (SDAndrFiles),
     * and result_video (SDDCIMExtStorage). The flag is false only for result_video and upgrade.
     */
    private val cacheItems = arrayOf(
        AppCacheFileUtil.CacheEntry(
            "temp",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheEntry(
            "data",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheEntry(
            "fresco",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheEntry(
            "result_video",
            AppCacheFileUtil.Category.SDDCIMExtStorage, false
        ),
        AppCacheFileUtil.CacheEntry(
            "result_video",
            AppCacheFileUtil.Category.SDDCIMExtStorage, false
        ),
        AppCacheFileUtil.CacheEntry(
            "upgrade",
            AppCacheFileUtil.Category.SDAndrCache, false
        ),
        AppCacheFileUtil.CacheEntry(
            "images",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheEntry(
            "clipface",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheEntry(
            ".lyric",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheEntry(
            ".localVideo",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheEntry(
            "localVideoEdit",
            AppCacheFileUtil.Category.DataFiles, true
        ),
        AppCacheFileUtil.CacheEntry(
            ".localVideoLibFont",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheEntry(
            ".waterEffect",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheEntry(
            "localAlbumEdit",
            AppCacheFileUtil.Category.DataFiles, true
        ),
        AppCacheFileUtil.CacheEntry(
            "wallpaper_flow_music",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheEntry(
            "sdkmaterial",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheEntry(
            ".vflyVideo",
            AppCacheFileUtil.Category.SDAndrFiles,
            true
        ),
        AppCacheFileUtil.CacheEntry(
            ".waterUpdate",
            AppCacheFileUtil.Category.SDAndrFiles,
            true
        ),
        AppCacheFileUtil.CacheEntry(
            ".materialComponent",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheEntry(
            ".templateSession",
            AppCacheFileUtil.Category.SDAndrCache, true
        )

    )
}
