/*
 * Backs a swipeable video preview. It loads a single moment's detail, pages moment lists from a
 * server source picked by mFromSource, and deletes or updates moments in response to EventBus
 * events. Every fetched page is merged into the master list momentList, together with the dedupe
 * sets momentIdSet and jumpUrlSet, inside a synchronized block on momentListLock. The merged list,
 * filtered to iWrapType 0, is then published whole through momentListData. listStatus and
 * lastNextId together gate paging: a request starts only when the cursor is non-negative and no
 * page request is in flight. mFromSource must be assigned before loadMomentList is called.
 */
package com.ai.fly.video.preview

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import com.ai.fly.base.wup.VF.CompositeMomReq
import com.ai.fly.base.wup.VF.CompositeMomRsp
import com.ai.fly.base.wup.VF.FavorMomentListRsp
import com.ai.fly.base.wup.VF.MomentDetailRsp
import com.ai.fly.base.wup.VF.MomentListRsp
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.base.wup.VF.RemoveMomentRsp
import com.ai.fly.common.mvvm.LoadStatus
import com.ai.fly.common.mvvm.SingleLiveEvent
import com.ai.fly.login.LoginService
import com.ai.fly.video.MomentDeduplicator
import com.ai.fly.video.R
import com.ai.fly.video.VideoService
import com.ai.fly.video.VideoServiceImpl
import com.ai.fly.video.bean.MomentListStatus
import com.ai.fly.video.bean.MomentPage
import com.ai.fly.video.holder.FlaggedMomentPair
import com.ai.fly.video.holder.MomentCarrier
import com.ai.fly.video.preview.guide.PreviewGuideManager
import com.bi.basesdk.http.exception.ServerException
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.repository.FetchResult
import com.dralavo.arch.viewmodel.CancelableAppViewModel
import com.dralavo.arch.viewmodel.Result
import com.dralavo.arch.viewmodel.ViewModelCallback
import com.dralavo.log.Logs
import com.dralavo.log.TaggedLogger
import com.dralavo.net.wup.converter.ResponseWrapper
import com.dralavo.templatemaker.MaterialComponentService
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Function
import java.net.ConnectException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.HttpException

class VideoPreviewViewModel constructor(context: Application) :
        CancelableAppViewModel(context) {
    /**
     * Kept so that the async callbacks can resolve error strings from resources.
     */
    val appContext: Application = context

    /**
     * Set to true only when a detail response arrives with a negative code; that branch leaves
     * detailStatus unchanged.
     */
    val errorData = MutableLiveData<Boolean>()
    /**
     * Carries LOADING, SUCCESS or failed(tip) for requestMomentDetail as one-shot events.
     */
    val detailStatus: SingleLiveEvent<LoadStatus> = SingleLiveEvent()
    /**
     * START while a page request is in flight, then success(noMore) or failed; isLoadingMore reads
     * it to block overlapping requests.
     */
    val listStatus = MutableLiveData<MomentListStatus>()
    val deleteStatus: SingleLiveEvent<LoadStatus> = SingleLiveEvent()
    /**
     * Fed by MomentCarrier events whose moment has iType >= 0.
     */
    val momentUpdate = MutableLiveData<MomentWrap?>()

    /**
     * The `as` cast throws ClassCastException if the registered VideoService is some other
     * implementation.
     */
    private val videoService = ComponentRegistry.getComponent(VideoService::class.java) as VideoServiceImpl
    private val loginService: LoginService? = ComponentRegistry.getComponent(LoginService::class.java)
    /**
     * Paging cursor sent with each list request and replaced by the server's next id. It starts at
     * -1, which hasMoreData treats as exhausted, so a caller must set a non-negative value before
     * loadMomentList fetches anything.
     */
    var lastNextId: Long = -1
    /**
     * Always the whole filtered master list, never a single page, so observers can replace their
     * data wholesale.
     */
    val momentListData = MutableLiveData<List<MomentWrap>>()
    val focusIndexData = MutableLiveData<Int?>()
    /**
     * Master list that also holds entries whose iWrapType is not 0. It is reassigned wholesale by
     * rebuildMoments and refreshMoments, and it is read and written only under momentListLock.
     */
    var momentList: MutableList<MomentWrap> = mutableListOf()
        get() {
            return field
        }
        private set
    /**
     * Ids of the iWrapType 0 entries in momentList, used by the merge and by refreshMoments to
     * drop duplicates.
     */
    private val momentIdSet = mutableSetOf<Long>()
    /**
     * Jump URLs of the tOperAd entries, which dedupe those entries the same way.
     */
    private val jumpUrlSet = mutableSetOf<String>()
    private val momentListLock = Any()
    lateinit var mFromSource: String
    lateinit var extra: String
    private var guideManager: PreviewGuideManager? = null
    val previewGuideManager: PreviewGuideManager?
        get() = guideManager

    /**
     * Falls back to an empty list before anything has been published.
     */
    val currentMomentList: List<MomentWrap>
        get() = momentListData.value ?: ArrayList()

    /**
     * Replaces any earlier guide manager.
     */
    fun initPreviewGuide(activity: FragmentActivity?, viewPager: ViewPager2?, source: String?) {
        guideManager = PreviewGuideManager(activity, viewPager, source)
    }

    /**
     * Sent as the user id. For the category source it is truncated with toInt and sent as the
     * category id.
     */
    var uid: Long = 0
    /**
     * When positive, rebuildMoments moves the moment with this id to the front of each published
     * list.
     */
    var focusMomentId: Long = 0
    /**
     * Guards requestMomentDetail only; list paging relies on listStatus instead.
     */
    private var loading: Boolean = false
    /**
     * Counts consecutive merges that added nothing. Three in a row make hasMoreData return true.
     */
    private var emptyPageCount = 0

    init {
        // Registration is required for the two @Subscribe handlers below to receive events. It is
        // undone in onCleared.
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 加载视频详情
     */
    fun requestMomentDetail(momId: Long) {
        // A second call while a request is pending re-posts LOADING and issues no new request.
        if (!loading) {
            loading = true
            detailStatus.postValue(LoadStatus.LOADING_STATUS)
            val request = videoService.getMomentDetail(momId)
            enqueue(request, object : ViewModelCallback<ResponseWrapper<MomentDetailRsp>> {

                override fun onCallback(result: Result<ResponseWrapper<MomentDetailRsp>?>) {
                    // Cleared before the outcome is examined, so both failure and success allow a
                    // new request.
                    loading = false
                    val response = result.value
                    if (response == null) {
                        var failedTip = appContext.getString(R.string.app_load_failed)
                        // Errors of the types listed in isNetworkException get the network tip;
                        // any other error keeps the generic load-failed text.
                        if (isNetworkException(result.error)) {
                            failedTip = appContext.getResources().getString(R.string.net_error_tip)
                        }
                        Logs.tag(TAG)
                                .e(result.error, "getMomentDetail $failedTip")
                        detailStatus.postValue(LoadStatus.failed(failedTip))
                    } else {
                        if (response.code < 0) {
                            errorData.value = true
                            Logs.tag(TAG)
                                    .e(result.error, "getMomentDetail ${response.code}")
                        } else {
                            // The detail moment is prepended to the master list, and the list is
                            // republished asynchronously through addMomentAndReload.
                            response.data?.tMomWrap?.let {
                                addMomentAndReload(it)
                            }
                            detailStatus.postValue(LoadStatus.SUCCESS_STATUS)
                        }
                    }

                }

            })
        } else {
            detailStatus.postValue(LoadStatus.LOADING_STATUS)
        }

    }

    /**
     * 拉取视频
     */
    fun loadMomentList() {
        // When paging is exhausted, success(true) is published so observers see there is no more
        // data, even though nothing was requested.
        if (hasMoreData()) {
            listStatus.value = MomentListStatus.success(true)
            return
        }
        // A page request is already running; its callback will update the list.
        if (isLoadingMore()) {
            return
        }

        // Each source string maps to one fetcher. For example, "source_from_popular" calls
        // fetchHotMoments(uid, 2, lastNextId). A string not listed here fetches nothing and leaves
        // listStatus unchanged.
        when (mFromSource) {
            "source_from_category" -> {
                //视频分类
                fetchCategoryMoments(lastNextId, uid.toInt())
            }
            "source_from_me" -> {
                //用户主页
                fetchHotMoments(uid, 1, lastNextId)
            }
            "source_from_favor" -> {
                //喜欢视频列表
                fetchFavorMoments(uid, lastNextId)
            }
            "source_from_popular" -> {
                //热门视频合集
                fetchHotMoments(uid, 2, lastNextId)
            }
            "source_from_customized_effect" -> {
                //定制特效合集
                fetchHotMoments(uid, 3, lastNextId)
            }
            "source_from_custom_tmp" -> {
                //这里是我的作品合集
                fetchCompositeMoments(uid, lastNextId)
            }
        }
    }

    fun isLoadingMore(): Boolean {
        listStatus.value?.apply {
            // status 0: a page request is still running
            if (status == MomentListStatus.Status.START) {
                return true
            }
        }
        return false
    }

    /**
     * Despite its name, returns true when no further page should be requested. Examples:
     * lastNextId = -1 gives true; lastNextId = 120 with emptyPageCount = 2 gives false; with
     * emptyPageCount = 3 it gives true.
     */
    fun hasMoreData(): Boolean {
        return lastNextId < 0 || emptyPageCount >= 3
    }

    /**
     * 热门视频合集（iCategoryType 3：定制特效合集）
     */
    private fun fetchHotMoments(uid: Long, categoryType: Int, nextId: Long) {
        // Set synchronously, before the request is queued, so that isLoadingMore rejects a second
        // call made meanwhile.
        listStatus.value = MomentListStatus.start()
        TaggedLogger.debug(TAG, "获取热门视频成功${lastNextId},类型:$categoryType,uid:$uid")
        val request = videoService.getMomentList(uid, categoryType, nextId, true)
                .map(object : Function<FetchResult<MomentListRsp>, FetchResult<MomentListRsp>> {
                    override fun apply(responseWrapper: FetchResult<MomentListRsp>): FetchResult<MomentListRsp> {
                        if (responseWrapper.data != null) {
                            // For category type 2 with more than 8 cached moments, five tail
                            // entries are appended to the page before the merge. With size 10,
                            // subList(3, 8) adds indices 3 to 7. These entries also make the page
                            // non-empty for the emptyPageCount check in rebuildMoments.
                            if (momentList.size > 8 && categoryType == 2) {
                                responseWrapper.data.vMomWrap.addAll(momentList.subList(momentList.size - 7, momentList.size - 2))
                            }
                            // rebuildMoments returns the whole merged and filtered list. If the
                            // result is not an ArrayList, the page is replaced by an empty list.
                            responseWrapper.data.vMomWrap = rebuildMoments(responseWrapper.data.vMomWrap) as? ArrayList<MomentWrap> ?: ArrayList()
                        }
                        return responseWrapper
                    }
                })
        enqueue(request, object : ViewModelCallback<FetchResult<MomentListRsp>> {

            override fun onCallback(result: Result<FetchResult<MomentListRsp>?>) {
                // On success the cursor advances and the full merged list is published.
                // success(true) is sent once the server returns a negative next id.
                if (result.value?.data != null) {
                    lastNextId = result.value?.data!!.lNextId
                    TaggedLogger.debug(TAG, "获取热门视频成功${lastNextId},更多数据个数:${result.value?.data!!.vMomWrap.size}")
                    momentListData.value = result.value?.data!!.vMomWrap
                    listStatus.value = MomentListStatus.success(lastNextId < 0)
                } else {
                    // Picks the transport error first, then any error carried inside the
                    // FetchResult. It stays null if neither exists.
                    var t: Throwable? = null
                    if (result.error != null) {
                        t = result.error
                    } else if (result.value != null) {
                        t = result.value?.error
                    }
                    TaggedLogger.error(TAG, "获取热门视频失败", t)
                    // Errors of the types in isNetworkException get a fixed network tip; every
                    // other error is passed through as the Throwable.
                    if (isNetworkException(t)) {
                        var failedTip = appContext.resources.getString(R.string.net_error_tip)
                        listStatus.value = MomentListStatus.failed(failedTip)
                    } else {
                        listStatus.value = MomentListStatus.failed(t)
                    }
                }
            }
        })
    }

    /**
     * 喜欢视频合集
     */
    private fun fetchFavorMoments(uid: Long, nextId: Long) {
        // Same flow as fetchHotMoments, but without appending tail entries to the page.
        listStatus.value = MomentListStatus.start()
        TaggedLogger.debug(TAG, "获点赞视频成功${lastNextId},uid:$uid")
        val request = videoService.getFavorMomentList(uid, nextId, true)
                .map(object : Function<FetchResult<FavorMomentListRsp>, FetchResult<FavorMomentListRsp>> {
                    override fun apply(responseWrapper: FetchResult<FavorMomentListRsp>): FetchResult<FavorMomentListRsp> {
                        if (responseWrapper.data != null) {
                            responseWrapper.data.vMomWrap = rebuildMoments(responseWrapper.data.vMomWrap) as? ArrayList<MomentWrap> ?: ArrayList()
                        }
                        return responseWrapper
                    }
                })
        enqueue(request, object : ViewModelCallback<FetchResult<FavorMomentListRsp>> {

            override fun onCallback(result: Result<FetchResult<FavorMomentListRsp>?>) {
                // Same success and failure handling as fetchHotMoments, reading lNextId and
                // vMomWrap from the favor response.
                if (result.value?.data != null) {
                    lastNextId = result.value?.data!!.lNextId
                    TaggedLogger.error(TAG, "获点赞视频成功${lastNextId},更多数据个数:${result.value?.data!!.vMomWrap.size}")
                    momentListData.value = result.value?.data!!.vMomWrap
                    listStatus.value = MomentListStatus.success(lastNextId < 0)
                } else {
                    var t: Throwable? = null
                    if (result.error != null) {
                        t = result.error
                    } else if (result.value != null) {
                        t = result.value?.error
                    }

                    TaggedLogger.error(TAG, "获点赞视频失败", t)
                    if (isNetworkException(t)) {
                        var failedTip = appContext.resources.getString(R.string.net_error_tip)
                        listStatus.value = MomentListStatus.failed(failedTip)
                    } else {
                        listStatus.value = MomentListStatus.failed(t)
                    }
                }
            }
        })
    }

    /**
     * 获取动态分类（视频合集）列表
     */
    private fun fetchCategoryMoments(lLastId: Long, iCate: Int) {
        // Same flow as the other fetchers, with the category id and the cursor passed in the
        // opposite order.
        listStatus.value = MomentListStatus.start()
        TaggedLogger.error(TAG, "获取动态分类（视频合集）列表成功${lastNextId},categoryId:$iCate")
        val request = videoService.getVideoListByCate(lLastId, iCate, false)
                .map(object : Function<FetchResult<MomentPage>, FetchResult<MomentPage>> {

                    override fun apply(t: FetchResult<MomentPage>): FetchResult<MomentPage> {

                        // MomentPage is rebuilt rather than mutated. Its moments field becomes the
                        // full merged list, while from and error carry over unchanged.
                        val result = FetchResult<MomentPage>(
                                t.from,
                                t.data?.let { MomentPage(it.momId, it.nextId, it.desc, it.title, rebuildMoments(it.moments)) },
                                t.error
                        )
                        return result
                    }
                })
        enqueue(request, object : ViewModelCallback<FetchResult<MomentPage>> {

            override fun onCallback(result: Result<FetchResult<MomentPage>?>) {
                if (result.value?.data != null) {
                    // The category response exposes its cursor as nextId rather than lNextId.
                    lastNextId = result.value?.data!!.nextId
                    TaggedLogger.error(TAG, "获取动态分类（视频合集）列表${lastNextId},更多数据个数:${result.value?.data!!.moments?.size}")
                    momentListData.value = result.value?.data!!.moments
                    listStatus.value = MomentListStatus.success(lastNextId < 0)
                } else {
                    var t: Throwable? = null
                    if (result.error != null) {
                        t = result.error
                    } else if (result.value != null) {
                        t = result.value?.error
                    }
                    TaggedLogger.error(TAG, "获取动态分类（视频合集）列表", t)
                    if (isNetworkException(t)) {
                        var failedTip = appContext.resources.getString(R.string.net_error_tip)
                        listStatus.value = MomentListStatus.failed(failedTip)
                    } else {
                        listStatus.value = MomentListStatus.failed(t)
                    }
                }
            }
        })
    }

    /**
     * Counts HTTP errors and ServerException alongside connection, TLS handshake and DNS failures.
     * A null or any other throwable gives false.
     */
    private fun isNetworkException(e: Throwable?): Boolean {
        if (e is HttpException) {
            return true
        } else if (e is ServerException) {
            return true
        } else if (e is ConnectException) {
            return true
        } else if (e is SSLHandshakeException) {
            return true
        } else if (e is UnknownHostException) {
            return true
        }
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(result: FlaggedMomentPair) {
        // Only a false flag triggers a deletion. An event without a moment is ignored.
        if (!result.flag) {
            deleteMoment(result.moment ?: return)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(carrier: MomentCarrier) {
        if (carrier.moment != null) {
            // Negative iType values are not forwarded to observers.
            if (carrier.moment?.iType!! >= 0) {
                momentUpdate.value = carrier.moment
            }
        }
    }

    private fun deleteMoment(moment: MomentWrap) {
        // status 3: a removal is still pending
        if (deleteStatus.value?.status != LoadStatus.Status.START) {
            deleteStatus.value = LoadStatus.START_STATUS

            val request = videoService.removeMoment(moment.lMomId)
            enqueue(request, object : ViewModelCallback<ResponseWrapper<RemoveMomentRsp>> {

                override fun onCallback(result: Result<ResponseWrapper<RemoveMomentRsp>?>) {
                    val response = result.value
                    // A null response or any non-zero code counts as a failure. The server's sMsg
                    // is preferred over the local delete-failure text.
                    if (response == null || response.code != 0) {
                        val failedTip = response?.data?.sMsg
                                ?: appContext.getString(R.string.delete_failure)
                        Logs.tag(TAG).e(result.error, "removeMoment$failedTip")
                        deleteStatus.value = LoadStatus.failed(failedTip)
                    } else {
                        deleteStatus.value = LoadStatus.SUCCESS_STATUS
                        // The moment is removed locally only after the server has confirmed the
                        // deletion.
                        removeMomentAndReload(moment)
                    }
                }
            })
        }
    }

    /**
     * 删除作品后重新发布MomentList
     */
    private fun removeMomentAndReload(moment: MomentWrap) {
        // If removeMomentLocally throws because the moment is not in the list, no list value
        // arrives and momentListData keeps its previous contents.
        enqueue(
                Observable.just(moment)
                        .map(object : Function<MomentWrap, List<MomentWrap>> {

                            override fun apply(t: MomentWrap): List<MomentWrap> {
                                return removeMomentLocally(t)
                            }
                        })
                , object : ViewModelCallback<List<MomentWrap>> {

            override fun onCallback(t: Result<List<MomentWrap>?>) {
                if (t.value != null) {
                    momentListData.value = t.value
                }
            }
        })

    }

    /**
     * 添加作品后重新发布MomentList
     */
    private fun addMomentAndReload(moment: MomentWrap) {
        // Observable.create defers addMomentLocally until subscription, so the list is changed
        // inside enqueue's pipeline.
        enqueue(
                Observable.create(ObservableOnSubscribe<List<MomentWrap>> { e ->
                    e.onNext(addMomentLocally(moment))
                    e.onComplete()
                })
                , object : ViewModelCallback<List<MomentWrap>> {

            override fun onCallback(t: Result<List<MomentWrap>?>) {
                if (t.value != null) {
                    momentListData.value = t.value
                }
            }
        })

    }

    /**
     * Removal uses MomentWrap equality. A miss throws, which ends the pipeline in
     * removeMomentAndReload without publishing.
     */
    private fun removeMomentLocally(moment: MomentWrap): List<MomentWrap> {
        synchronized(momentListLock) {
            if (!momentList.remove(moment)) {
                throw Exception("remove error no find moment")
            }

            momentIdSet.remove(moment.lMomId)
            return getNormalMoments(momentList)
        }
    }

    private fun addMomentLocally(moment: MomentWrap): List<MomentWrap> {
        synchronized(momentListLock) {
            // The new moment is prepended without checking momentIdSet.
            momentList.add(0, moment)

            momentIdSet.add(moment.lMomId)
            return getNormalMoments(momentList)
        }
    }

    /**
     * iWrapType 0 entries are the only ones observers receive. The other entries stay in
     * momentList so the merge can dedupe them.
     */
    private fun getNormalMoments(momentList: List<MomentWrap>): MutableList<MomentWrap> {
        return momentList.filter { it.iWrapType == 0 }.toMutableList()
    }

    /**
     * 获取素材制作列表
     */
    private fun fetchCompositeMoments(lId: Long, lNextId: Long) {
        listStatus.value = MomentListStatus.start()
        val compositeMomReq = CompositeMomReq()
        compositeMomReq.lId = lId
        compositeMomReq.lNextId = lNextId
        // tId is null if no LoginService is registered.
        compositeMomReq.tId = ComponentRegistry.getComponent(LoginService::class.java)?.userId
        val request = ComponentRegistry.getComponent(MaterialComponentService::class.java)
                .getCompositeMom(compositeMomReq).map { responseWrapper: ResponseWrapper<CompositeMomRsp> ->
                    if (responseWrapper.data != null) {
                        // The !! throws if the response's vMomWrap is null.
                        responseWrapper.data!!.vMomWrap = rebuildMoments(responseWrapper.data?.vMomWrap!!)
                                as? ArrayList<MomentWrap> ?: ArrayList()
                    }
                    responseWrapper
                }
        enqueue(request, object : ViewModelCallback<ResponseWrapper<CompositeMomRsp>> {

            override fun onCallback(result: Result<ResponseWrapper<CompositeMomRsp>?>) {
                if (result.value?.data != null) {
                    lastNextId = result.value?.data!!.lNextId
                    momentListData.value = result.value?.data!!.vMomWrap
                    listStatus.value = MomentListStatus.success(lastNextId < 0)
                } else {
                    // Unlike the other fetchers, only the transport error is checked here; an
                    // error inside the wrapper is not consulted.
                    if (isNetworkException(result.error)) {
                        var failedTip = appContext.resources.getString(R.string.net_error_tip)
                        listStatus.value = MomentListStatus.failed(failedTip)
                    } else {
                        listStatus.value = MomentListStatus.failed(result.error)
                    }
                }
            }
        })
    }

    /**
     * Merges one page into the master list and returns the filtered list. The size is captured
     * before the merge so growth can be detected.
     */
    private fun rebuildMoments(moments: List<MomentWrap>): List<MomentWrap> {
        synchronized(momentListLock) {
            val size = momentList.size
            momentList = MomentDeduplicator.mergeMoments(false, moments, momentList, momentIdSet, jumpUrlSet).toMutableList()
            // The counter resets only when the page is non-empty and the master list changed size.
            // For example, with 20 cached moments and a page of 10 duplicates, the size stays 20
            // and the counter rises by one.
            emptyPageCount = if (moments.isNotEmpty() && size != momentList.size) {
                0
            } else {
                emptyPageCount + 1
            }
            // The dedupe sets are rebuilt from the merged list, so they match exactly what
            // momentList now holds.
            momentIdSet.clear()
            jumpUrlSet.clear()

            momentList.forEach {
                if (it.iWrapType == 0) {
                    momentIdSet.add(it.lMomId)
                } else if (it.tOperAd != null) {
                    jumpUrlSet.add(it.tOperAd!!.sJumpUrl)
                }
            }

            val momlist = getNormalMoments(momentList)
            // Example: with focusMomentId = 42 at position 5 of the filtered list, the moment
            // moves to position 0. An id that is not present leaves the order unchanged.
            if (focusMomentId > 0) {
                val focus = momlist.firstOrNull { it.lMomId == focusMomentId }
                focus?.let {
                    momlist.remove(focus)
                    momlist.add(0, focus)
                }
            }
            return momlist
        }
    }

    /**
     * Replaces the master list with the given moments. Items whose id or jump URL is already in
     * the sets are skipped, because the sets are not cleared first. Non-zero entries without a
     * tOperAd are dropped. The method sets LiveData values directly, so it must be called on the
     * main thread. It leaves lastNextId and emptyPageCount untouched.
     */
    fun refreshMoments(moments: List<MomentWrap>, focusId: Long) {
        synchronized(momentListLock) {
            val list = arrayListOf<MomentWrap>()
            moments.forEach {
                if (it.iWrapType == 0) {
                    if (!momentIdSet.contains(it.lMomId)) {
                        momentIdSet.add(it.lMomId)
                        list.add(it)
                    }
                } else if (it.tOperAd != null) {
                    if (!jumpUrlSet.contains(it.tOperAd!!.sJumpUrl)) {
                        jumpUrlSet.add(it.tOperAd!!.sJumpUrl)
                        list.add(it)
                    }
                }
            }

            momentList = list
            val momlist =
                    momentList.filter { it.iWrapType == 0 }.toMutableList()

            momentListData.value = momlist
            // Searched in the filtered list, so the index matches the published positions.
            val focusIndex = momlist.indexOfFirst { it.lMomId == focusId }
            setFocusIndex(focusIndex)
        }
    }

    private fun setFocusIndex(focusIndex: Int) {
        // A missing focus id (-1) falls back to the first item.
        focusIndexData.value = if (focusIndex < 0) 0 else focusIndex
    }

    companion object {
        private const val TAG = "VideoPreviewViewModel"
    }
}
