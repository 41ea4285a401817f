/*
 * Logs a failed load of cached entrance data and its throwable under the VideoEditViewModel tag.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import com.yy.mobile.util.log.MLog
import io.reactivex.functions.Consumer

object CachedLoadErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        MLog.error("VideoEditViewModel", "Load Cache Entrance Data Failed!", t)
    }
}
