/*
 * Logs a failed entrance data load and its throwable under the VideoEditViewModel tag.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import com.yy.mobile.util.log.MLog
import io.reactivex.functions.Consumer

object LoadEntranceErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        MLog.error("VideoEditViewModel", "Load Entrance Data Failed!", t)
    }
}
