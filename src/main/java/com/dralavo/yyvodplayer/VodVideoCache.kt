package com.dralavo.yyvodplayer

import android.util.Log
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.yyvodplayer.manager.VideoPrepareManager
import java.io.File
import tv.athena.util.common.FileUtils

object VodVideoCache {

    var cacheDir: File? = null
        set(value) {
            // Without a given dir, fall back to ".vflyVideo" in the app cache; otherwise keep the current one
            field = value ?: RuntimeContext.getContext()?.cacheDir?.let {
                File(it, ".vflyVideo")
            } ?: field

            // A failed mkdirs is only logged, and the path is kept anyway.
            field?.let {
                if (!it.exists()) {
                    val created: Boolean = it.mkdirs()
                    if (!created) {
                        Log.e("VodVideoCache", "video cache dir error !")
                    }
                }
            }
        }

    /**
     * Applies FileUtils.deleteFile to every entry in cacheDir except the one named by the prepare manager's
     * cache dir name. Does nothing when cacheDir is null or cannot be listed.
     */
    fun clearUnusedFiles() {
        //获取视频缓存目录
        cacheDir?.listFiles()?.forEach {
            if (it.name != VideoPrepareManager.getInstance().getCacheDirName()) {
                FileUtils.deleteFile(it)
            }
        }
    }
}
