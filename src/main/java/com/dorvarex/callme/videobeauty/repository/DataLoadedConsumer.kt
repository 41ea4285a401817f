/*
 * Adapts an RxJava success Consumer to an IDataCallback, handing each emitted BeautyFileInfo list
 * straight to onDataLoaded; calling onLoaded directly does the same.
 */
package com.dorvarex.callme.videobeauty.repository

import com.dorvarex.callme.videobeauty.bean.BeautyFileInfo
import io.reactivex.functions.Consumer
import com.dorvarex.callme.commonresource.callback.IDataCallback

internal class DataLoadedConsumer constructor(private val callback: IDataCallback<List<BeautyFileInfo>>) : Consumer<List<BeautyFileInfo>> {
    override fun accept(t: List<BeautyFileInfo>) {
        onLoaded(t)
    }

    fun onLoaded(t: List<BeautyFileInfo>) {
        callback.onDataLoaded(t)
    }
}
