/*
 * Loads the videos a user has liked, 18 per page, and publishes each result to a LiveData as a
 * VideoPageState. refresh resets the page counter to 0 and loadMore keeps it; both go through
 * loadPage. loadPage requests on the io scheduler and delivers on the main thread. Every
 * subscription is added to disposables, which onCleared disposes.
 */
package com.duowan.minivideo.community.personal.viewmodels

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.duowan.minivideo.data.http.repository.VideoActionRepository
import com.yy.mobile.util.log.MLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class PersonalLikeViewModel : ViewModel(), PersonalVideoList {
    /**
     * Zero-based index of the next page; the request offset is pageIndex * pageSize, so page 2
     * starts at item 36.
     */
    private var pageIndex  = 0
    private val pageSize = 18
    private var videoListData = MutableLiveData<PersonalViewModel.VideoPageState>()
    private val disposables = CompositeDisposable()

    override fun getVideoListData(): MutableLiveData<PersonalViewModel.VideoPageState> = videoListData

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    override fun refresh(uid: Long) {
        pageIndex = 0
        loadPage(uid)
    }

    override fun loadMore(uid: Long) {
        loadPage(uid)
    }

    private fun loadPage(uid: Long) {
        VideoActionRepository.getLikeVideosByUid(
                uid, pageIndex*pageSize, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Adding the subscription here ties the request to the ViewModel, so onCleared
                    // cancels it if it is still running.
                    disposables.add(it)
                    MLog.debug(PersonalLikeViewModel::class.java.simpleName, "add disposal")
                }
                .subscribe(Consumer {
                    // end is true if the server says isEnd or fewer than 18 items came back, e.g.
                    // 12; the last flag is true only for page 0, marking a refresh result.
                    videoListData.value = PersonalViewModel.VideoPageState(it.list,
                            true, it.isEnd || it.list.size < pageSize, pageIndex == 0)

                    // The counter advances only on success, after the state is published with the
                    // old index.
                    pageIndex++
                    MLog.debug(PersonalLikeViewModel::class.java.simpleName, "success")
                }, Consumer {
                    MLog.error(PersonalLikeViewModel::class.java.simpleName, "requestLikeVideos", it)
                    // On error pageIndex is unchanged, so the next loadMore asks for the same
                    // page; the state reports failure with no data and end set.
                    videoListData.value = PersonalViewModel.VideoPageState(emptyList(), false, true, pageIndex == 0)
                })
    }
}
