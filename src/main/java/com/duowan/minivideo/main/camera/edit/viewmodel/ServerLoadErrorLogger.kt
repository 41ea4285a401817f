package com.duowan.minivideo.main.camera.edit.viewmodel

import com.yy.mobile.util.log.MLog
import io.reactivex.functions.Consumer

object ServerLoadErrorLogger : Consumer<Throwable> {
    /**
     * Same message as LoadEntranceErrorLogger.
     */
    override fun accept(t: Throwable?) {
        MLog.error("VideoEditViewModel", "Load Entrance Data Failed!", t)
    }
}
