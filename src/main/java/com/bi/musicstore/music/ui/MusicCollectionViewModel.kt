/*
 * Keeps the signed-in user's favourite music list for a screen, paging it from
 * MusicDataRepositoryImpl and pushing each page to observers through state and failures through
 * error. collectMusic changes one track's favourite flag on the server, then updates the local
 * copy and posts a MusicCollectEvent that other subscribers on EventBus2 receive through
 * onMusicCollectionEvent. The cursor, the accumulated musicList, hasMore and hasNextPage are
 * shared by the fetch, refresh and removal paths, and results are observed on the main thread,
 * where these are changed. Requests live in disposables and, together with the bus registration
 * made in init, are released in onCleared.
 */
package com.bi.musicstore.music.ui

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.bi.baseui.utils.ToastUtil
import com.bi.basesdk.login.LoginHelper
import com.bi.musicstore.R
import com.bi.musicstore.music.MusicReporter
import com.bi.musicstore.music.MusicStoreInfoData
import com.bi.musicstore.music.repo.MusicDataRepositoryImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.EventBus2
import tv.athena.klog.api.KLog

class MusicCollectionViewModel : ViewModel() {

    /**
     * Disposing pending requests stops their callbacks from writing LiveData after the ViewModel
     * is gone, and unsubscribing balances the subscribe call in init.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        EventBus2.SlyBus.unSubscribe(this)
    }

    private val disposables = CompositeDisposable()

    private val listState = MutableLiveData<CollectMusicPage>()
    val state: MutableLiveData<CollectMusicPage>
        get() = listState

    val error = MutableLiveData<Throwable>()

    private val emptyState = MutableLiveData<Boolean>()
    val removedMusicId = MutableLiveData<Long>()

    /**
     * Holds every item fetched since the last first-page load, in server order; state only
     * receives the newest page, so refreshFavorites re-emits this full copy.
     */
    private val musicList = ArrayList<MusicStoreInfoData>()

    /**
     * null marks the next fetch as a first page: the request sends 0 and the success handler
     * clears musicList.
     */
    private var cursor: Long? = null
    private var hasMore = true
    private var hasNextPage = true

    // 事件的 context 与此相同时忽略该事件
    private val instanceTag = this.toString()

    init {
        EventBus2.SlyBus.subscribe(this)
    }

    companion object {
        private const val logTag = "MusicCollectionViewModel"
    }

    /**
     * collect音乐
     */
    @SuppressLint("CheckResult")
    fun collectMusic(musicId: Long, isCollect: Boolean) {
        KLog.info(logTag, "collect musicId:%d isCollect:%b", musicId, isCollect)
        if (isCollect) {
            MusicReporter.reportMusicPairEvent(musicId.toString(), "1")
        }

        MusicDataRepositoryImpl.getInstance().requestFavMusicData(musicId, if (isCollect) 1 else 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                disposables.add(it)
            }
            .subscribe({ result ->
                removeMusicFromList(musicId, isCollect)
                EventBus2.SlyBus.postMessage(MusicCollectEvent(musicId, isCollect))
                KLog.info(logTag, "collect music action:%b id:%d", result.action, result.musicId)
                showCollectResultToast(isCollect, true)
            }) {
                KLog.error(logTag, "collect ", it)
                showCollectResultToast(isCollect, false)
            }
    }

    private fun showCollectResultToast(isFavor: Boolean, isSuccess: Boolean) {
        if (isFavor) {
            ToastUtil.showToastResId(if (isSuccess) R.string.favor_music_success else R.string.favor_music_failed)
        } else {
            ToastUtil.showToastResId(if (isSuccess) R.string.unfavor_music_success else R.string.unfavor_music_failed)
        }
    }

    /**
     * refresh true always restarts from the first page. Otherwise the cached items are emitted at
     * once as a copy, and a reload from the start follows only while hasMore is set, for example
     * after a track was collected.
     */
    fun refreshFavorites(refresh: Boolean) {
        if (refresh) {
            cursor = null
            fetchFavoriteList()
        } else {
            //先把已经有的数据刷新出来
            listState.setValue(CollectMusicPage(true, false, musicList.toList()))
            if (hasMore) {
                cursor = null
                fetchFavoriteList()
            }
        }
    }

    fun loadMore() {
        fetchFavoriteList()
    }

    /** True until a first page has loaded, and again once music is collected elsewhere. */
    fun needRefresh(): Boolean = hasMore

    /**
     * Both conditions are needed: a further page reported by the server and a logged-in user.
     */
    fun canLoadMore(): Boolean {
        return hasNextPage && LoginHelper.isLogin()
    }

    private var requesting = false

    @SuppressLint("CheckResult")
    private fun fetchFavoriteList() {
        // Only one list request runs at a time, because requesting turns true on subscribe and
        // false in doFinally. A loadMore during a running fetch is dropped, but a cursor already
        // reset to null by refreshFavorites stays reset.
        if (requesting) {
            KLog.info(logTag, "getFavoriteListRemote is requesting")
            return
        }

        MusicDataRepositoryImpl.getInstance()
            .requestCollectMusicListData(cursor ?: 0, LoginHelper.getWebToken(), 20)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                requesting = true
                disposables.add(it)
            }
            .doFinally {
                requesting = false
                KLog.info(logTag, "getFavoriteListRemote end")
            }
            .subscribe({ data ->
                if (cursor == null) {
                    musicList.clear()
                    hasMore = false
                }
                musicList.addAll(data.musicList)
                hasNextPage = !data.isEnd
                state.setValue(
                    CollectMusicPage(
                        cursor == null,
                        !data.isEnd,
                        data.musicList
                    )
                )
                cursor = data.nextCursor
                KLog.info(logTag, "getFavoriteList size:%s", data.musicInfoViews)
            }) { e ->
                error.setValue(e)
                KLog.error(logTag, "getFavoriteList", e)
            }
    }

    /**
     * Drops the first item with that id, if present. Collecting sets hasMore so the next
     * non-forced refresh reloads, while uncollecting publishes the id through removedMusicId
     * instead.
     */
    private fun removeMusicFromList(musicId: Long, isCollect: Boolean) {
        if (musicList.isNotEmpty()) {
            musicList.indexOfFirst { musicId == it.id }.run {
                if (this != -1) {
                    musicList.removeAt(this)
                }
            }
        }
        if (isCollect) {
            hasMore = true
            emptyState.setValue(hasMore)
        } else {
            removedMusicId.setValue(musicId)
        }
    }

    @MessageBinding
    fun onMusicCollectionEvent(event: MusicCollectEvent) {
        KLog.info(logTag, "onMusicCollectionEvent ")
        if (event.context == instanceTag)
            return
        removeMusicFromList(event.musicId, event.isCollect)
    }
}
