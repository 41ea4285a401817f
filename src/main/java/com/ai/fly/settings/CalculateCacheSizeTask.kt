/*
 * Sums the on-disk size of every existing cache directory off the caller's thread, then posts both
 * the formatted string and the raw byte count to the callback.
 */
package com.ai.fly.settings

import com.ai.fly.settings.utils.CacheFileUtils
import com.dralavo.commonutil.thread.TaskExecutor
import com.dralavo.commonutil.util.Method

internal class CalculateCacheSizeTask(private val callback: Method.Func2<String, Long, Unit>?) :
    Runnable {
    override fun run() {
        var size = 0L
        for (dir in CacheCleaner.cacheDirs) {
            // Missing directories add nothing, so with none present the callback gets size 0,
            // which the fragment treats as no cache to clear.
            if (dir != null && dir.exists()) {
                size += CacheFileUtils.getPathSize(dir.absolutePath)
            }
        }
        val sizeStr = CacheFileUtils.formatSize(size)
        TaskExecutor.post(Runnable { callback?.invoke(sizeStr, size) })
    }
}
