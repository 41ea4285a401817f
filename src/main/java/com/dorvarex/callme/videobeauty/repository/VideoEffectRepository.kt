/*
 * Loads stickers and default filters for a callback, doing the work on the io scheduler and
 * delivering results on the Android main thread. Stickers come from BeautyDataSource's HTTP call
 * and are flattened by transformStickerData. Filters come from DefaultFilterEmitter and are mapped
 * by transformFilterData. Both paths end in IDataCallback, either onDataLoaded with a
 * BeautyFileInfo list or onDataNotAvailable through the error consumers.
 */
package com.dorvarex.callme.videobeauty.repository

import com.dorvarex.callme.videobeauty.bean.BeautyFileInfo
import com.dorvarex.callme.videobeauty.bean.filter.FilterItem
import com.dorvarex.callme.videobeauty.bean.info.EmoticonGroupInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import com.dorvarex.callme.commonresource.callback.IDataCallback

class VideoEffectRepository {

    private val tag = "VideoEffectDataImpl"

    fun fetchStickers(callback: IDataCallback<List<BeautyFileInfo>>) {
        // flatMap comes after observeOn, so the sticker conversion runs on the main thread.
        BeautyDataSource.instance.fetchArStickers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    transformStickerData(it)
                }
                .subscribe(DataLoadedConsumer(callback), StickerErrorConsumer(callback))
    }

    /**
     * A null result, or any code other than 0, yields an empty list, which is still delivered
     * through onDataLoaded rather than as an error.
     */
    private fun transformStickerData(result: ApiResult<List<EmoticonGroupInfo>>?): Observable<List<BeautyFileInfo>> {
        tv.athena.klog.api.KLog.i(tag, "transformStickerData=$result")
        val list = ArrayList<BeautyFileInfo>()
        result?.takeIf {
            it.code == 0
        }?.data?.forEach { emoticonGroup ->
            val groupId = emoticonGroup.id
            val resourceId = emoticonGroup.id
            // Groups flatten into one list: two groups with three emoticons each give six entries,
            // each tagged with its group's id.
            emoticonGroup.emoticons?.forEach { emoticon ->
                var info = BeautyFileInfo()
                info.id = emoticon.id
                info.groupId = groupId
                info.name = emoticon.name
                info.thumbUrl = emoticon.thumb
                info.md5 = emoticon.md5
                info.url = emoticon.url
                list.add(info)
            }
        }

        return Observable.just(list)
    }

    fun loadDefaultFilters(callback: IDataCallback<List<BeautyFileInfo>>) {
        Observable.create(DefaultFilterEmitter.instance)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Consumer<ApiResult<List<FilterItem>>> {
                            override fun accept(t: ApiResult<List<FilterItem>>) {
                                // If data is null, this throws, and Rx passes the exception on to
                                // LoadErrorConsumer.
                                callback.onDataLoaded(transformFilterData(t.data!!))
                            }
                        },
                        LoadErrorConsumer(callback)
                )
    }

    private fun transformFilterData(list: List<FilterItem>?): List<BeautyFileInfo> {
        val newList = ArrayList<BeautyFileInfo>()
        list?.forEach { item ->
            var info = BeautyFileInfo()
            info.id = item.id
            info.name = item.name
            info.url = item.url
            info.thumbUrl = item.thumb
            info.md5 = item.md5
            // recommendPic stays null when the item has no recommend block.
            info.recommendPic = item.recommend?.recommendPic
            newList.add(info)
        }
        return newList
    }
}
