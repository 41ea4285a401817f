/*
 * Holds the fixed list of cache directories and hands size calculation and clearing to
 * TaskExecutor as separate runnables. Both tasks walk the same shared cacheDirs array, so a
 * directory added here is both counted and deleted. Results come back only through the nullable
 * callback each method receives, never as a return value.
 */
package com.ai.fly.settings

import com.dralavo.commonutil.thread.TaskExecutor
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.Method

/**
 * 缓存清理管理器，计算或清理缓存。
 */
class CacheCleaner {

    companion object {
        /**
         * Built once on first use of the companion, with each entry looked up by name through
         * AppCacheFileUtil; the tasks skip entries that are null or do not exist on disk.
         */
        val cacheDirs = arrayOf(
            AppCacheFileUtil.getCacheFileByName("temp"),
            AppCacheFileUtil.getCacheFileByName("data"),
            AppCacheFileUtil.getCacheFileByName("fresco"),
            AppCacheFileUtil.getCacheFileByName("result_video"),
            AppCacheFileUtil.getCacheFileByName("result_image"),
            AppCacheFileUtil.getCacheFileByName("upgrade"),
            AppCacheFileUtil.getCacheFileByName("images"),
            AppCacheFileUtil.getCacheFileByName("clipface"),
            AppCacheFileUtil.getCacheFileByName(".lyric"),
            AppCacheFileUtil.getCacheFileByName("sdkmaterial"),
            AppCacheFileUtil.getCacheFileByName(".localVideo"),
            AppCacheFileUtil.getCacheFileByName("localVideoEdit"),
            AppCacheFileUtil.getCacheFileByName(".localVideoLibFont"),
            AppCacheFileUtil.getCacheFileByName(".waterEffect"),
            AppCacheFileUtil.getCacheFileByName("localAlbumEdit"),
            AppCacheFileUtil.getCacheFileByName("wallpaper_flow_music"),
            AppCacheFileUtil.getCacheFileByName(".materialComponent")
        )
    }

    fun clearCache(func: Method.Func<Unit>?) {
        TaskExecutor.submit(ClearCacheTask(func))
    }

    fun calculateCacheSize(func: Method.Func2<String, Long, Unit>?) {
        TaskExecutor.submit(CalculateCacheSizeTask(func))
    }

}
