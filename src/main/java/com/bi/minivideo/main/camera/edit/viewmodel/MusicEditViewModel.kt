/*
 * Holds the state of a background-music picker: the tab list from the music store, a paged music
 * list per tab, and the music the user has selected. Construction adds a "no music" placeholder,
 * then requests the tabs and the first page of tab 0. Each request result arrives on the main
 * thread and is stored per tab in musicDataMap, cursorMap and endFlags. currentMusicList is
 * republished whenever the result belongs to currentTabId, so observers watch that one LiveData
 * instead of each tab's own. Every subscription goes into disposables, which are cleared when the
 * ViewModel is cleared.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bi.basesdk.login.LoginHelper
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.record.game.http.EditMusicDataResult
import com.bi.musicstore.music.IMusicStoreCore
import com.bi.musicstore.music.IMusicStoreService
import com.duowan.minivideo.main.camera.record.game.http.MusicInfo
import com.bi.musicstore.music.MusicStoreInfoData
import com.bi.musicstore.music.MusicStoreNavInfo
import com.dralavo.arch.ComponentRegistry
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.log.MLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog

/**
 * 使用ViewModel的LiveData管理列表数据
 */
class MusicEditViewModel : ViewModel() {
    /**
     * 当前选择的背景音乐
     */
    var selectedMusic: MusicInfo? = null
        private set

    /**
     * 当前选择的分类
     */
    var currentTabId = -1

    /**
     * Keyed by tab id. An entry must exist with a non-null value before a paging (needHistory)
     * request for that tab, because requestMusicList dereferences it with !!.
     */
    var musicDataMap: HashMap<Int, MutableLiveData<List<MusicInfo>>> = hashMapOf()
        private set
    /**
     * Next paging cursor per tab. A tab with no stored cursor starts at 0.
     */
    var cursorMap = hashMapOf<Int, Long>()
        private set

    /**
     * 音乐类别存储
     */
    var tabsLiveData = MutableLiveData<List<EditMusicDataResult.MusicTabInfo>>()
        private set

    /**
     * 各分类下主内容列表数据
     */
    var currentMusicList = MutableLiveData<List<MusicInfo>>()
        private set

    var currentPosition = CurrentPosition()
        private set

    /**
     * Returns null when position is -1. With tabId -1 it reads the shown list; otherwise it reads
     * the tab's stored list, bounds-checked, so an out-of-range position gives null instead of
     * throwing.
     */
    val currentMusic: MusicInfo?
        get() {
            if(currentPosition.position == -1){
                return null
            }
            if (currentPosition.tabId == -1) {
                // The elvis binds before the comparison, so a null list counts as size -1 and this
                // branch is skipped.
                if (currentMusicList.value?.size ?: -1 > 0) {
                    return currentMusicList.value?.getOrNull(currentPosition.position)
                }
            }
            if (currentPosition.position >= musicDataMap[currentPosition.tabId]?.value?.size ?: 0) return null
            return musicDataMap[currentPosition.tabId]?.value?.get(currentPosition.position)
        }

    /**
     * A single shared placeholder instance, kept at index 0 of tab 0's list.
     */
    val noMusicInfo = MusicInfo()

    @SuppressLint("CheckResult")
    private fun requestMusicTabs() {
        // If the service isn't registered, the null-safe chain does nothing and tabsLiveData stays
        // null. The converter runs on the io thread because map comes before observeOn.
        ComponentRegistry.getComponent(IMusicStoreService::class.java)?.
            requestMusicNav()?.
                subscribeOn(Schedulers.io())?.
                map(MusicTabConverter)?.
                observeOn(AndroidSchedulers.mainThread())?.
                doOnSubscribe { disposables.add(it) }?.
                subscribe({
                    // The DEFAULT tab is always first. selectMusic relies on this by taking the
                    // first tab's id.
                    val list = arrayListOf(EditMusicDataResult.MusicTabInfo.DEFAULT)
                    list.addAll(it)
                    tabsLiveData.value = list
                    KLog.info(TAG, "requestMusicTab %s", it)
                }, {
                    // On failure the picker still gets the DEFAULT tab alone.
                    tabsLiveData.value = arrayListOf(EditMusicDataResult.MusicTabInfo.DEFAULT)
                    KLog.error(TAG, "requestMusicTab", it)
                })
    }

    /**
     * 请求音乐后台数据
     */
    @SuppressLint("CheckResult")
    fun requestMusicList(needHistory: Boolean, tabId: Int) {

        val cursor = getCursor(tabId)
        ComponentRegistry.getComponent(IMusicStoreService::class.java)?.requestMusicList(tabId, cursor,LoginHelper.getWebToken())?.
            doOnSubscribe { disposables.add(it) }?.
            subscribeOn(Schedulers.io())?.
            observeOn(AndroidSchedulers.mainThread())?.
            subscribe({
                // A fresh tab 0 load replaces its LiveData and sets currentTabId to 0 if no tab is chosen yet.
                if (tabId == 0 && !needHistory) {
                    if (currentTabId == -1) currentTabId = tabId
                    // This replaces tab 0's LiveData object, so its value is null until the
                    // postValue below runs.
                    musicDataMap[tabId] = MutableLiveData()
                    cursorMap[tabId] = it.nextCursor
                }
                val musicInfoList = it.musicInfoList
                if (needHistory) {
                    // A paging load puts the already stored items in front of the new page.
                    // Example: stored [x, y] plus page [z] gives [x, y, z].
                    musicInfoList!!.addAll(0, musicDataMap[tabId]!!.value!!)
                }
                if (tabId == 0 && !needHistory) {
                    // The placeholder is added only on a fresh tab 0 load, so it is never
                    // duplicated when pages are appended.
                    musicInfoList.add(0, noMusicInfo)
                }
                // Results are stored under the requested tabId.
                musicDataMap[tabId]!!.postValue(musicInfoList)
                cursorMap[tabId] = it.nextCursor
                // Checked when the response arrives, so a late response for a tab the user has
                // left does not replace the list on screen.
                if (tabId == currentTabId) currentMusicList.postValue(musicInfoList)
                endFlags[tabId] = it.isEnd

                MLog.info(TAG, "requestEditMusicData mCurrentMusicList %s", musicInfoList)
            }, {
                // On failure the current tab's stored list is republished, so observers still get
                // a callback.
                currentMusicList.postValue(musicDataMap[currentTabId]?.value)
                KLog.error(TAG, "requestMusicList", it)
            })
    }

    /**
     * Keeps the selected music at index 1 of the first tab's list, right after the placeholder.
     * The cast to MutableList needs the stored list to be mutable.
     */
    fun selectMusic(musicInfo: MusicInfo) {
        val tabId = tabsLiveData.value?.firstOrNull()?.id ?: -1
        if (tabId != -1) {
            val newList = (musicDataMap[tabId]?.value ?: arrayListOf()) as MutableList<MusicInfo>
            // With no earlier selection, the music is inserted instead of replacing an item.
            // Example: [noMusic, a, b] becomes [noMusic, m, a, b]. A later selection overwrites
            // index 1.
            if (selectedMusic == null || newList.size <= 1) {
                if (newList.isEmpty()) {
                    newList.add(noMusicInfo)
                    KLog.info(TAG, "MusicList isEmpty??")
                }
                newList.add(1, musicInfo)
                musicInfo.selected = true
                musicInfo.state = 2
                selectedMusic = musicInfo
                noMusicInfo.selected = false
            } else {
                selectedMusic = musicInfo
                musicInfo.selected = true
                musicInfo.state = 2
                newList[1] = musicInfo
            }
            musicDataMap[tabId]?.postValue(newList)
            // Reads the current tab's stored value now, while the postValue above is still
            // pending.
            currentMusicList.value = musicDataMap[currentTabId]?.value
        } else {
            // Used when no tabs are loaded yet. The music is added to the shown list, or replaces
            // index 1 if it is already there.
            if (selectedMusic == null) {
                selectedMusic = musicInfo
            }
            if (currentMusicList.value?.contains(selectedMusic!!) != true) {
                (currentMusicList.value as MutableList<MusicInfo>?)?.add(selectedMusic!!)
            } else {
                if (null != currentMusicList.value && currentMusicList.value!!.size > 1) {
                    (currentMusicList.value as MutableList<MusicInfo>)[1] = musicInfo
                }
            }
            selectedMusic = musicInfo
            musicInfo.selected = true
            noMusicInfo.selected = false
            // Reassigning the same list notifies observers of the in-place changes.
            currentMusicList.value = currentMusicList.value
        }
    }

    private fun initNoMusicItem() {
        // The id -100 marks the placeholder. It starts selected, so "no music" is the default
        // choice.
        noMusicInfo.id = -100
        noMusicInfo.name = BasicConfig.getInstance().appContext.getString(R.string.edit_music_edit_view_no_music)
        noMusicInfo.selected = true
        currentMusicList.value = arrayListOf(noMusicInfo)
    }

    fun getTabList(): List<EditMusicDataResult.MusicTabInfo> {
        return tabsLiveData.value ?: arrayListOf()
    }

    /**
     * musicType 1 looks up local music, 2 looks up uploaded music, and any other value looks up
     * downloaded music.
     */
    fun queryMusicInfo(musicId: Long, musicType: Int): MusicStoreInfoData? {
        val musicInfo = when (musicType) {
            1 -> ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.getLocalMusicInfo(musicId)
            2 -> ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.getUploadedMusicInfo(musicId)
            else -> ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.getDownloadedMusicInfo(musicId)
        }

        // A record whose audio file no longer exists on disk is treated as missing.
        return if (musicInfo != null && FileUtil.isFileExist(musicInfo.musicPath)) {
            musicInfo
        } else {
            null
        }
    }

    fun getCurrentMusicValue(): List<MusicInfo>? {
        return currentMusicList.value
    }

    /**
     * 切换分类，需要时请求该分类的音乐列表
     */
    fun selectTab(tabId: Int) {
        //如果tabId未曾存储过，则创建list
        currentTabId = tabId
        // A tab seen for the first time gets cursor 0 and an empty list before its first request.
        // currentTabId is set first, so that response publishes to currentMusicList.
        if (!musicDataMap.containsKey(tabId)) {
            cursorMap[tabId] = 0
            musicDataMap[tabId] = MutableLiveData()
            var list = arrayListOf<MusicInfo>()
            musicDataMap[tabId]!!.value = list
            MLog.info(TAG, "clear tabId %s, mCurrentMusicList %s", tabId, list)
            requestMusicList(false, tabId)
        } else if (musicDataMap[tabId]?.value?.isEmpty() == true){
            MLog.info(TAG, "tab % size == 0")
            requestMusicList(false, tabId)
        } else {
            MLog.info(TAG, "changeTab tabId %s, mCurrentMusicList %s", tabId, musicDataMap[tabId]!!.value)
        }
        // Publishes the stored list right away. For a new tab it is empty until the response
        // arrives.
        currentMusicList.value = musicDataMap[tabId]!!.value
    }

    /**
     * A null tab gives 0 without storing anything. A missing tab stores and returns 0.
     */
    private fun getCursor(tabId: Int?): Long {
        if (tabId == null) return 0
        if (!cursorMap.containsKey(tabId)) {
            cursorMap[tabId] = 0
        }
        return cursorMap[tabId]!!.toLong()
    }

    /**
     * Description：当前分类是否已经加载末尾
     */
    fun isCurrentTabEnd(): Boolean {
        // A tab with no end flag yet counts as not at the end.
        return endFlags[currentTabId] == true
    }

    /**
     * -1 in either field means no position.
     */
    data class CurrentPosition(var tabId: Int = -1, var position: Int = -1)

    private val disposables = CompositeDisposable()
    private val endFlags = mutableMapOf<Int, Boolean>()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * Kept after the disposables and endFlags declarations, because Kotlin runs initializers in
     * textual order and the requests started here use both of them.
     */
    init {
        initNoMusicItem()
        requestMusicTabs()
        requestMusicList(false, 0)
    }

    /**
     * 将音乐商店的导航数据转换为分类信息
     */
    object MusicTabConverter : Function<List<MusicStoreNavInfo>, List<EditMusicDataResult.MusicTabInfo>> {
        /**
         * Copies only id, iconUrl (as imageUrl) and name for each navigation entry, keeping the
         * input order.
         */
        override fun apply(t: List<MusicStoreNavInfo>): List<EditMusicDataResult.MusicTabInfo> = convert(t)

        fun convert(it: List<MusicStoreNavInfo>): List<EditMusicDataResult.MusicTabInfo> = it.map {
            EditMusicDataResult.MusicTabInfo().also { o ->
                o.id = it.id
                o.imageUrl = it.iconUrl
                o.name = it.name
            }
        }
    }

    companion object {
        private const val TAG = "MusicEditViewModel"
    }
}
