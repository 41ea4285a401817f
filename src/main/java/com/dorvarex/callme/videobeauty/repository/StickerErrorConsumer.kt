/*
 * Error consumer for the sticker fetch: it reports any Throwable to onDataNotAvailable with code 0
 * and the full stack trace string; notifyError can also be called directly.
 */
package com.dorvarex.callme.videobeauty.repository

import android.util.Log
import com.dorvarex.callme.videobeauty.bean.BeautyFileInfo
import io.reactivex.functions.Consumer
import com.dorvarex.callme.commonresource.callback.IDataCallback

internal class StickerErrorConsumer(private val callback: IDataCallback<List<BeautyFileInfo>>) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        notifyError(t)
    }

    fun notifyError(t: Throwable) {
        callback.onDataNotAvailable(0, Log.getStackTraceString(t))
    }
}
