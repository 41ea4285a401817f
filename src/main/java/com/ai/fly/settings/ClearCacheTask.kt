/*
 * Deletes each existing cache directory through CacheFileUtils, then posts the callback once every
 * deletion call has returned; the callback carries no result, so the fragment simply shows zero
 * afterwards.
 */
package com.ai.fly.settings

import com.ai.fly.settings.utils.CacheFileUtils
import com.dralavo.commonutil.thread.TaskExecutor
import com.dralavo.commonutil.util.Method

internal class ClearCacheTask(private val callback: Method.Func<Unit>?) : Runnable {
    override fun run() {
        for (dir in CacheCleaner.cacheDirs) {
            if (dir != null && dir.exists()) {
                CacheFileUtils.deleteFile(dir)
            }
        }
        TaskExecutor.post(Runnable { callback?.invoke() })
    }
}
