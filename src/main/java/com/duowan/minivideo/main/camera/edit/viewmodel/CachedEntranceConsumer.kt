/*
 * Publishes a list of entrance items through the view model's entranceItems LiveData, then logs
 * its size; postValue lets this run off the main thread.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import com.duowan.minivideo.main.camera.edit.model.EntranceItem
import com.yy.mobile.util.log.MLog
import io.reactivex.functions.Consumer
import java.util.ArrayList

class CachedEntranceConsumer(private val viewModel: VideoEditViewModel) : Consumer<ArrayList<EntranceItem>> {
    override fun accept(t: ArrayList<EntranceItem>?) {
        viewModel.entranceItems.postValue(t)
        MLog.info("VideoEditViewModel", "Load Cache Entrance Data Success: %s", t!!.size)
    }
}
