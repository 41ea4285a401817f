/*
 * Turns an Rx error into IDataCallback.onDataNotAvailable, with code 0 and the throwable's stack
 * trace as the message; notifyError does the same when called directly.
 */
package com.dorvarex.callme.videobeauty.repository

import android.util.Log
import com.dorvarex.callme.videobeauty.bean.BeautyFileInfo
import io.reactivex.functions.Consumer
import com.dorvarex.callme.commonresource.callback.IDataCallback

internal class LoadErrorConsumer(private val callback: IDataCallback<List<BeautyFileInfo>>) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        notifyError(t)
    }

    fun notifyError(t: Throwable) {
        callback.onDataNotAvailable(0, Log.getStackTraceString(t))
    }
}
