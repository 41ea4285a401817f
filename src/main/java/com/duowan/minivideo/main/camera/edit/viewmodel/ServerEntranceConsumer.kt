/*
 * Handles a finished entrance list. A non-empty list is saved to DataCache, gets the default music
 * item appended and is posted to the view model's entranceItems. The save happens before the
 * append, so the cache holds only the loaded items. An empty list is only logged as a warning.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import com.duowan.basesdk.data.DataCache
import com.duowan.minivideo.main.camera.edit.model.EntranceItem
import com.yy.mobile.util.log.MLog
import io.reactivex.functions.Consumer

/**
 * 缓存服务端功能数据, 追加默认音乐项后发布
 */
class ServerEntranceConsumer(private val viewModel: VideoEditViewModel) : Consumer<MutableList<EntranceItem>> {
    override fun accept(t: MutableList<EntranceItem>) {
        if (t.isNotEmpty()) {
            DataCache.instance().saveAll(t, true)
            t.add(EntranceItem.createDefaultMusicItem())
            MLog.info("VideoEditViewModel", "Load Server Entrance Data Success: %s", t.size)
            viewModel.entranceItems.postValue(t)
        } else {
            MLog.warn("VideoEditViewModel", "Load Entrance Data is Empty!")
        }
    }
}
