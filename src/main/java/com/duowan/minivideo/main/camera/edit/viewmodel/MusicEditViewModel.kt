/*
 * Keeps the music-picker state for the edit screen. Per tab id it holds the music list, the next
 * page number and the last server response, plus currentMusicList, the list on show. Construction
 * puts a single "no music" entry in the shown list and sends a request with no tab id; onResult
 * then registers the tab id that the answer names. changeTab sets up a tab on its first visit and
 * otherwise shows its cached list. Requests run on the io scheduler, and results come back through
 * postValue.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.duowan.basesdk.core.ServiceLocator
import com.duowan.minivideo.main.R
import com.duowan.minivideo.main.camera.record.game.http.BeatConfigApi
import com.duowan.minivideo.main.camera.record.game.http.EditMusicDataResult
import com.duowan.minivideo.main.camera.record.game.http.MusicInfo
import com.duowan.minivideo.main.music.core.MusicCoreService
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.log.MLog

class MusicEditViewModel : ViewModel() {

    companion object {
        private var TAG = "MusicEditViewModel"

        /**
         * Used as the first page number (1) for every tab, not as a tab id.
         */
        private var defaultTabId = 1
        private var PAGE_SIZE = 20
        /**
         * Marks noMusicInfo so it can be told apart from server tracks.
         */
        private var NO_MUSIC_ID = -100
    }

    //key. tabId
    val musicDataMap = HashMap<Int, MutableLiveData<ArrayList<MusicInfo>>>()
    /**
     * Holds the next page to request for each tab. It starts at 1 and goes up by one after each
     * answer with code 0.
     */
    val pageMap = HashMap<Int, Int>()
    /**
     * Holds the last response for each tab. getTabList, hasMorePages and selectMusic read its tab
     * list and totalPage.
     */
    val editDataResultMap = HashMap<Int, MutableLiveData<EditMusicDataResult>>()
    //当前已选音乐
    var selectedMusic: MusicInfo? = null
        private set
    //当前列表数据,区分1.选中tab没有变，当前列表是刷新数据，2改变音乐位置
    val currentMusicList = MutableLiveData<ArrayList<MusicInfo>>()
    var currentTabId = -1
    val currentPosition = CurrentPosition()
    val noMusicInfo = MusicInfo()

    init {
        initNoMusic()
        // initNoMusic must run first so the placeholder is shown until the answer arrives. The
        // null tab id makes onResult take the tab id from the server.
        requestEditMusicData(false, null)
    }

    /**
     * position id 为-1 无音乐
     */
    fun currentMusic(): MusicInfo? {
        if (currentPosition.position == -1) {
            return null
        }
        // With tabId -1, position indexes currentMusicList; for example, position 2 of a
        // three-item list returns its third item. Otherwise a position past the tab's list size
        // gives null, as when tab 5 holds 3 items and position is 3.
        if (currentPosition.tabId == -1 && currentMusicList.value?.size ?: -1 > 0) {
            return currentMusicList.value?.get(currentPosition.position)
        }
        return if (currentPosition.position < (musicDataMap[currentPosition.tabId]?.value?.size
                ?: 0)) musicDataMap[currentPosition.tabId]?.value?.get(currentPosition.position) else null
    }


    private fun initNoMusic() {
        noMusicInfo.id = NO_MUSIC_ID
        noMusicInfo.name = BasicConfig.getInstance().appContext.getString(R.string.edit_music_edit_view_no_music)
        noMusicInfo.selected = true
        currentMusicList.value = arrayListOf(noMusicInfo)
    }

    fun getTabList(): ArrayList<EditMusicDataResult.MusicTabInfo> {
        return editDataResultMap[currentTabId]?.value?.data?.tabList ?: ArrayList()
    }

    fun getMusicStoreInfo(musicId: Long, local: Boolean): MusicStoreInfoData? {
        val musicStoreInfoData: MusicStoreInfoData? = if (local) {
            ServiceLocator.getService(MusicCoreService::class.java).getLocalMusicStoreInfo(musicId)
        } else {
            ServiceLocator.getService(MusicCoreService::class.java).getMusicStoreInfo(musicId)
        }
        musicStoreInfoData?.let {
            // A store record whose file is not on disk gives null, just like an unknown id.
            if (FileUtil.isFileExist(musicStoreInfoData.musicPath)) {
                return musicStoreInfoData
            }
        }
        return null
    }

    fun getCurrentMusicListValue(): ArrayList<MusicInfo>? {
        return currentMusicList.value
    }

    fun changeTab(tabId: Int) {
        currentTabId = tabId
        if (!musicDataMap.containsKey(tabId)) {
            editDataResultMap[tabId] = MutableLiveData()
            pageMap[tabId] = defaultTabId
            musicDataMap[tabId] = MutableLiveData()
            val list = ArrayList<MusicInfo>()
            // The empty list is set at once so later visits take the cached branch.
            // currentMusicList stays as it is until the answer is posted.
            musicDataMap[tabId]!!.value = list
            MLog.info(TAG, "clear tabId %s, mCurrentMusicList %s", tabId, list)
            requestEditMusicData(false, tabId)
        } else {
            // A tab that is cached but empty, for example after a failed request, is requested
            // again, and the method returns without changing currentMusicList.
            musicDataMap[tabId]?.value?.let {
                if (it.size == 0) {
                    MLog.info(TAG, "tab % size == 0")
                    requestEditMusicData(false, tabId)
                    return
                }
            }
            currentMusicList.value = musicDataMap[tabId]!!.value
            MLog.info(TAG, "changeTab tabId %s, mCurrentMusicList %s", tabId, musicDataMap[tabId]!!.value)
        }
    }

    /**
     * A null tab id gives 1 and records nothing. Otherwise a missing counter is created at 1.
     */
    fun getPage(tabId: Int?): Int {
        if (tabId == null) {
            return defaultTabId
        }
        if (!pageMap.containsKey(tabId)) {
            pageMap[tabId] = defaultTabId
        }
        return pageMap[tabId]!!
    }

    fun hasMorePages(): Boolean {
        val currentPage = pageMap[currentTabId]!!
        var totalPage = editDataResultMap[currentTabId]?.value?.data?.totalPage ?: 0
        // Compares the next page to request with totalPage; for example, next page 3 and totalPage
        // 2 gives true.
        return currentPage > totalPage
    }

    /**
     * 获取修音数据
     */
    fun requestEditMusicData(loadMore: Boolean, tabId: Int?) {
        MLog.info(TAG, "requestEditMusicData page %s, pagesize %s tabId %s", getPage(tabId), PAGE_SIZE, tabId)
        // No observeOn is set, so onResult and onError run on an io thread, which is why they use
        // postValue.
        BeatConfigApi.getInstance().getEditMusicData(getPage(tabId), PAGE_SIZE, tabId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe({ onResult(it, loadMore, tabId) }, { onError(it) })
    }

    private fun onError(e: Throwable) {
        MLog.error(TAG, "requestEditMusicData ", e)
        // Shows the current tab's cached list again after a failure.
        currentMusicList.postValue(musicDataMap[currentTabId]?.value)
    }

    private fun onResult(dataResult: EditMusicDataResult, loadMore: Boolean, tabId: Int?) {
        MLog.info(TAG, "MusicEditViewModel %s", dataResult)
        // Answers with a nonzero code change nothing.
        if (dataResult.code == 0) {
            val directMusic = tabId == null
            if (directMusic) {
                // The server picks the tab. Its maps are replaced and its page counter is set back
                // to 1.
                currentTabId = dataResult.data.tabId
                musicDataMap[currentTabId] = MutableLiveData()
                editDataResultMap[currentTabId] = MutableLiveData()
                pageMap[currentTabId] = defaultTabId
            }
            val dataList = dataResult.data.dataList
            var musicInfoList: ArrayList<MusicInfo>?
            if (loadMore) {
                musicInfoList = dataList!!
                val list = musicDataMap[tabId]!!.value
                // Cached items go in front of the new page: cached [a, b] and new [c] give [a, b,
                // c].
                musicInfoList.addAll(0, list!!)
            } else {
                musicInfoList = dataList
            }
            if (directMusic) {
                // Only the list from the first, untargeted request gets the "no music" entry at
                // index 0.
                dataList.add(0, noMusicInfo)
            }
            // postValue is used because this runs on the io scheduler thread. The answer belongs to
            // the tab it was asked for, and is shown only while that tab is still current.
            val resultTabId = tabId ?: currentTabId
            musicDataMap[resultTabId]!!.postValue(musicInfoList)
            editDataResultMap[resultTabId]!!.postValue(dataResult)
            pageMap[resultTabId] = pageMap[resultTabId]!! + 1
            if (resultTabId == currentTabId) currentMusicList.postValue(musicInfoList)
            MLog.info(TAG, "requestEditMusicData mCurrentMusicList %s", musicInfoList)
        }
    }

    /**
     * 选中音乐
     */
    fun selectMusic(musicInfo: MusicInfo) {
        // The chosen-music tab is the first tab in the current tab's response, or -1 if there is
        // no response yet.
        val directMusicTabId = editDataResultMap[currentTabId]?.value?.data?.tabList?.firstOrNull()?.id
                ?: -1
        if (directMusicTabId != -1) {
            val directMusicMusicInfo = musicDataMap[directMusicTabId]?.value ?: ArrayList()
            if (selectedMusic != null) {
                selectedMusic = musicInfo
                musicInfo.selected = true
                //已经有数据了，取代直推音乐
                directMusicMusicInfo[1] = musicInfo
            } else if (directMusicMusicInfo.size > 1) {
                // The first choice goes in right after index 0: [none, x, y] becomes [none, m, x,
                // y]. Only this branch sets state to 2.
                directMusicMusicInfo.add(1, musicInfo)
                musicInfo.selected = true
                musicInfo.state = 2
                selectedMusic = musicInfo
                //没有直推音乐了
                noMusicInfo.selected = false
            }
            musicDataMap[directMusicTabId]?.postValue(directMusicMusicInfo)
            // Shows the current tab's list again so observers see the change when the current tab
            // is the chosen-music tab.
            currentMusicList.value = musicDataMap[currentTabId]?.value
        } else {
            if (selectedMusic == null) {
                selectedMusic = musicInfo
            }
            // Used when no tab list has loaded. The first chosen track is appended; after that,
            // index 1 is replaced.
            if (currentMusicList.value == null || !currentMusicList.value!!.contains(selectedMusic!!)) {
                currentMusicList.value?.add(selectedMusic!!)
            } else {
                if (currentMusicList.value != null && currentMusicList.value!!.size > 1) {
                    currentMusicList.value!![1] = musicInfo
                }
            }
            selectedMusic = musicInfo
            musicInfo.selected = true
            noMusicInfo.selected = false

            // Setting the same list again makes LiveData notify observers of the change made in
            // place.
            currentMusicList.value = currentMusicList.value
        }
    }

    /**
     * -1 in either field means no tab or no position; the currentMusic method reads it that way.
     */
    data class CurrentPosition(var tabId: Int = -1, var position: Int = -1)
}
