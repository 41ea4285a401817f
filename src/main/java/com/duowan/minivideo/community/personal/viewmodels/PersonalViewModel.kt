/*
 * Pages the videos a user has posted, 15 per page, and publishes each result to a lazily created
 * LiveData. The isLoading and isEnd flags gate requestPage: a request is issued only when neither
 * is set, otherwise a toast is shown. When a response has code 0, its list is published, isEnd is
 * set if the page is short, and pageIndex advances. A non-zero code, missing data or an error
 * publishes a failure state. refresh2 clears all three fields before requesting; loadMore
 * continues from the current page.
 */
package com.duowan.minivideo.community.personal.viewmodels

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.duowan.baseui.utils.ToastUtils
import com.duowan.minivideo.community.basevideofragments.pages.BaseVideoPageResult
import com.duowan.minivideo.data.bean.VideoInfoResp
import com.duowan.minivideo.data.http.ResultRoot
import com.duowan.minivideo.data.http.repository.VideoInfoRepository
import com.yy.mobile.util.log.MLog
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class PersonalViewModel : ViewModel(), PersonalVideoList {
    /**
     * Zero-based index of the next page to fetch; isEnd becomes true after a short page, and
     * isLoading is true from issuing a request until onNext or onError.
     */
    var pageIndex = 0
    var isEnd = false
    var isLoading = false
    val pageSize = 15

    companion object {
        val TAG: String = "PersonalViewModel"
    }

    private var videoListData: MutableLiveData<VideoPageState>? = null

    /**
     * The LiveData is created on first access; every later call, including those from the response
     * callbacks, returns that same instance.
     */
    override fun getVideoListData(): MutableLiveData<VideoPageState> {
        if (videoListData == null) {
            videoListData = MutableLiveData()
        }

        return videoListData!!
    }

    fun requestPage(uid: Long) {
        // This guard blocks overlapping requests and requests past the end; a loadMore while a
        // page is in flight only shows a toast.
        if (!isEnd && !isLoading) {
            isLoading = true
            MLog.debug(TAG, "requestNewDataPage begin")
            // The offset is pageIndex * pageSize, so page 3 starts at item 45.
            VideoInfoRepository.instance()
                    .getVideoInfoByUid(uid, pageIndex * pageSize, pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<ResultRoot<VideoInfoResp.VideoInfoRespResult>> {
                        // The observer holds its own subscription so it can dispose it after the
                        // first onNext or an error.
                        private var disposable: Disposable? = null
                        override fun onNext(result: ResultRoot<VideoInfoResp.VideoInfoRespResult>) {
                            if (result != null && result.data != null) {
                                // A non-zero code publishes a failure with no data and leaves
                                // pageIndex and isEnd unchanged, so the next request retries the
                                // same page.
                                if (result.data.code != 0) {
                                    getVideoListData().value = VideoPageState(false)
                                } else if (result.data.code == 0) {
                                    if (result.data.videoInfos != null) {
                                        // With 15 items the list continues; with 9 it ends.
                                        // needRefresh is true only when this is page 0.
                                        this@PersonalViewModel.isEnd = result.data.videoInfos.size < pageSize
                                        getVideoListData().value = VideoPageState(result.data.videoInfos, true,
                                                isEnd, pageIndex == 0)
                                    } else {
                                        // A code-0 response without a list counts as success with
                                        // an empty page, and ends the list.
                                        isEnd = true
                                        getVideoListData().value = VideoPageState(ArrayList<VideoInfoResp>(), true,
                                                isEnd, pageIndex == 0)
                                    }
                                    MLog.info(TAG, "personal video list request page %d success, uid = %d, video item size = %d",
                                            pageIndex,
                                            uid,
                                            result.data.videoInfos?.size ?: 0)
                                    if ((result.data.videoInfos?.size ?: 0) > 0) {
                                        // Index 0 is read only after the size check above shows
                                        // the list is non-empty.
                                        MLog.info(TAG, "first video item resid = %d", result.data.videoInfos[0].resid)
                                    }
                                    // pageIndex advances only on code 0, after the state is
                                    // published with the old index.
                                    ++pageIndex
                                }
                            } else {
                                getVideoListData().value = VideoPageState(false)
                            }

                            // isLoading is cleared on every onNext path, which reopens the guard
                            // in requestPage.
                            isLoading = false
                            if (disposable != null) disposable!!.dispose()
                        }

                        override fun onSubscribe(disposable: Disposable) {
                            this.disposable = disposable
                        }

                        override fun onError(t: Throwable) {
                            // As with a non-zero code, isEnd and pageIndex stay as they were.
                            getVideoListData().value = VideoPageState(false)
                            isLoading = false
                            if (disposable != null) disposable!!.dispose()
                            MLog.error(TAG, "personal video list request page %d error", pageIndex)
                        }

                        override fun onComplete() {

                        }
                    })

        } else {
            // isEnd is checked first, so at the end of the list this toast is shown even while
            // loading.
            if (isEnd) ToastUtils.showToast("No More Data")
            else if (isLoading) ToastUtils.showToast("Loading...")
        }
    }

    /**
     * Both ViewModels publish this type; the one-argument constructor builds a state with no data,
     * end false and needRefresh false, used here for failures.
     */
    class VideoPageState(data: List<VideoInfoResp>? = null, succeed: Boolean = false, end: Boolean = false, needRefresh: Boolean = false) : BaseVideoPageResult<VideoInfoResp>(data, succeed, end, needRefresh) {
        constructor(succeed: Boolean) : this(null, succeed, false, false)
    }

    override fun refresh(uid: Long) {
        refresh2(uid)
    }

    override fun loadMore(uid: Long) {
        requestPage(uid)
    }

    fun refresh2(uid: Long) {
        // isLoading is cleared along with the page and end flags, so a refresh is issued even
        // while an earlier page is still loading.
        pageIndex = 0
        isLoading = false
        isEnd = false
        requestPage(uid)
    }

}
