package com.bi.minivideo.ofdebug

import androidx.lifecycle.j
import com.yy.mobile.util.log.MLog

object OfDebugCmdLiveData : j<OfDebugEvent>() {
    private const val TAG = "OfDebugCmdLiveData"

    private val eventListener: (OfDebugEvent) -> Unit = {
        MLog.info(TAG, "receive OfDebugEvent")
        a(it)
    }

    init {
        // Replaces any listener set earlier, since OfDebugClient keeps only one.
        OfDebugClient.setListener(eventListener)
    }

    override fun a() {
    }

    override fun d() {
    }
}
