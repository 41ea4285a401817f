/*
 * Turns OfDebugClient events into LiveData by registering a listener when first used. postValue
 * delivers events on the main thread, so rapid events may collapse into the last one.
 */
package com.bi.minivideo.ofdebug

import androidx.lifecycle.MutableLiveData
import com.yy.mobile.util.log.MLog

object OfDebugCmdLiveData : MutableLiveData<OfDebugEvent>() {
    private const val TAG = "OfDebugCmdLiveData"

    private val eventListener: (OfDebugEvent) -> Unit = {
        MLog.info(TAG, "receive OfDebugEvent")
        postValue(it)
    }

    init {
        OfDebugClient.setListener(eventListener)
    }

    override fun onActive() {
    }

    override fun onInactive() {
    }
}
