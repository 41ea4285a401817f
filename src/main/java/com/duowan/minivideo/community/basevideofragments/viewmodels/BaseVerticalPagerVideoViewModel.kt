/*
 * Loads a video list page by page for a vertical pager and publishes each result through one
 * LiveData. The first read of PageLiveData creates the LiveData and calls refresh, which resets
 * the paging state and calls requestPage. requestPage runs the subclass's createRequest on an IO
 * thread, then on the main thread turns the response into a page through the abstract hooks. The
 * fields loading, noMoreData and page are shared by these calls and decide whether another request
 * may start.
 */
package com.duowan.minivideo.community.basevideofragments.viewmodels

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.util.Log

import com.duowan.baseui.utils.ToastUtils
import com.duowan.minivideo.community.basevideofragments.pages.BaseVideoPageResult

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 只提供基础功能
 */
abstract class BaseVerticalPagerVideoViewModel<RepositoryApiReturnType, VideoInfoItemType : Any, CustomDataPage : BaseVideoPageResult<VideoInfoItemType>> : ViewModel() {
    //最终用于显示视图
    private var pageLiveData: MutableLiveData<CustomDataPage>? = null
    //是否正在加载
    var loading = false
    //是否没有更多数据了
    var noMoreData = false
    //当前要加载的数据页码
    var page = 0 //TO NOTE 默认 0
    //当前请求的订阅
    private var requestDisposable: Disposable? = null

    /*
    懒加载
     */
    val PageLiveData: MutableLiveData<CustomDataPage>
        get() {
            // The first read creates the LiveData and starts loading page 0 through refresh; later
            // reads return the same instance without sending a request.
            if (null == pageLiveData) {
                pageLiveData = MutableLiveData()
                refresh()
            }
            return pageLiveData!!
        }

    //用于构建请求时的请求参数
    val pageJson: String
        get() = "{\"page\":$page}"

    /**
     * 加载一页数据
     */
    fun requestPage() {
        // Rejects the call with a toast while a request is running or after an empty page.
        // noMoreData is checked first, so when both flags are set only the no-more-data toast
        // shows.
        if (noMoreData || loading) {
            if (noMoreData) {
                ToastUtils.showToast("No More Data")
            } else if (loading) {
                ToastUtils.showToast("Loading...")
            }
            return
        } else {
            loading = true
        }

        Log.d("---TrueRequest", "page $page")
        createRequest()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<RepositoryApiReturnType> {
                // Kept per subscription so each observer disposes only its own request, while
                // requestDisposable holds the most recent subscription for refresh and onCleared.
                private var disposable: Disposable? = null

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    requestDisposable = d
                }

                override fun onNext(result: RepositoryApiReturnType) {
                    // Error, nonzero code and success each publish a page, but only success
                    // advances page, so a failed page is requested again with the same number on
                    // the next call.
                    if (isErrorResponse(result)) {
                        PageLiveData.value = createPlaceholderPage(false)
                    } else if (getResponseCode(result!!) != 0) {
                        PageLiveData.value = createPlaceholderPage(false)
                    } else if (getResponseCode(result) == 0) {
                        val items = getResponseItems(result)
                        if (null != items) {
                            // An empty list ends paging. For example, a page-2 response with no
                            // items sets noMoreData and publishes a page with first set to false,
                            // since first is true only for page 0.
                            noMoreData = items.isEmpty()
                            PageLiveData.value = createPageData(items, true, noMoreData, page == 0)
                        } else {
                            // A null list is treated like an empty one: paging stops and an empty
                            // page is published.
                            noMoreData = true
                            PageLiveData.value = createPageData(mutableListOf(), true, noMoreData, page == 0)
                        }
                        // Incremented after publishing, so the page just shown used the old number
                        // for first, and the next pageJson carries the new one.
                        page++
                    }

                    loading = false
                    // Disposing after the first value means only one emission per request is
                    // handled; onComplete does nothing.
                    disposable?.dispose()
                }

                override fun onError(e: Throwable) {
                    // A failure publishes a placeholder page and clears loading without changing
                    // page or noMoreData, so a later requestPage retries the same page.
                    PageLiveData.value = createPlaceholderPage(false)
                    loading = false
                    disposable?.dispose()
                }

                override fun onComplete() {}
            })
    }

    /**
     * 刷新重新加载第一页数据
     */
    fun refresh() {
        // Cancels any running request so its result cannot overwrite the fresh first page. loading
        // is then cleared because the disposed observer will never reset it, and requestPage would
        // otherwise refuse.
        requestDisposable?.dispose()
        loading = false
        noMoreData = false
        page = 0
        requestPage()
    }

    /**
     * Cancels the pending request so that no callback writes to the LiveData after the ViewModel
     * is cleared.
     */
    override fun onCleared() {
        requestDisposable?.dispose()
        super.onCleared()
    }

    abstract fun createRequest(): Observable<RepositoryApiReturnType>

    //出错或者没有数据时返回true
    abstract fun isErrorResponse(response: RepositoryApiReturnType?): Boolean

    //接口的返回值
    abstract fun getResponseCode(response: RepositoryApiReturnType): Int

    //接口返回的item列表
    abstract fun getResponseItems(response: RepositoryApiReturnType): List<VideoInfoItemType>?

    //创建占位页(出错时使用)
    abstract fun createPlaceholderPage(loadResult: Boolean): CustomDataPage

    //创建数据页
    abstract fun createPageData(videoInfoList: List<VideoInfoItemType>?, loadResult: Boolean, hasMore: Boolean, first: Boolean): CustomDataPage
}
