/*
 * Sends like, unlike, watch, exposure and share actions and like-status queries for short videos
 * to one host through an iSodaApi client, returning RxJava streams. A like toggle goes
 * addLike/cancelLike → a 50 ms delayed main-thread doLikeStart → doLikeRemoteAction, wrapped by
 * observableLike. doLikeStart changes the count optimistically, posts a LikeResult with code 0,
 * and either sends the request or queues it while a request for the same video is in flight.
 * observableLike records the in-flight resId, posts VideoLikeEvent on success, rolls the count
 * back on error, and in doFinally starts the next queued action. The queue, the in-flight id and
 * the last-toggle fields are shared state guarded by the waitingLikeActions lock.
 */
package com.duowan.minivideo.data.http.repository

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.duowan.basesdk.EventBus
import com.duowan.basesdk.core.ServiceLocator
import com.duowan.basesdk.hiido.HiidoReporter
import com.duowan.basesdk.http.BaseRepository
import com.duowan.basesdk.http.EnvHost
import com.duowan.basesdk.login.AccountHelper
import com.duowan.minivideo.data.bean.ResponseResult
import com.duowan.minivideo.data.bean.VideoInfoResp
import com.duowan.minivideo.data.bean.community.like.LikeVideosReq
import com.duowan.minivideo.data.bean.community.recommend.AddLikeReq
import com.duowan.minivideo.data.bean.community.recommend.AddShareReq
import com.duowan.minivideo.data.bean.community.recommend.AddWatchReq
import com.duowan.minivideo.data.bean.community.recommend.AddWatchReqEvent
import com.duowan.minivideo.data.bean.community.recommend.HorizontalList
import com.duowan.minivideo.data.bean.community.recommend.IsLikeInfo
import com.duowan.minivideo.data.bean.community.recommend.IsLikeReq
import com.duowan.minivideo.data.bean.community.recommend.LikeResp
import com.duowan.minivideo.data.bean.community.recommend.TotalLikeReq
import com.duowan.minivideo.data.bean.community.recommend.UserTotalLikeInfo
import com.duowan.minivideo.data.bean.community.recommend.VideoActionCount
import com.duowan.minivideo.data.bean.community.recommend.VideoActionCountResp
import com.duowan.minivideo.data.http.RecommendVideoParams
import com.duowan.minivideo.data.http.ResultRoot
import com.duowan.minivideo.data.http.VideoLikeParams
import com.duowan.minivideo.data.http.api.iSodaApi
import com.duowan.minivideo.event.VideoLikeEvent
import com.duowan.minivideo.config.HostUrls
import com.duowan.utils.JsonUtils
import com.duowan.utils.Analytics
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.VersionUtil
import com.yy.mobile.util.log.MLog
import io.reactivex.Maybe
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.UUID

object VideoActionRepository : BaseRepository<iSodaApi>() {
    private const val TAG = "VideoActionRepository"

    /**
     * All three environments resolve to the same host, so switching environment does not change
     * where these requests go.
     */
    override fun getEnvHost(): EnvHost = object : EnvHost {
        override fun devHost(): String = HostUrls.VIDEO_ACTION_URL

        override fun testHost(): String = HostUrls.VIDEO_ACTION_URL

        override fun productHost(): String = HostUrls.VIDEO_ACTION_URL
    }

    override fun getType(): Class<iSodaApi> = iSodaApi::class.java

    /**
     * Code 0 is posted by doLikeStart before the server answers and -1 by observableLike on error;
     * isActionDid checks for -3, which nothing in this object posts.
     */
    data class LikeResult(private val video: VideoInfoResp, val isLike: Boolean, val code: Int = 0) {
        fun isSuccess(): Boolean {
            return code == 0
        }

        fun isActionDid(): Boolean {
            return code == -3
        }

        fun getResId(): Long {
            return video.resid
        }

        fun getLikeCount():Int{
            return video.likeCount
        }
    }

    /**
     * video is a var so a queued action for the same video and direction can be pointed at the
     * newest VideoInfoResp copy instead of being queued twice.
     */
    data class LikeAction(var video: VideoInfoResp, val isLike: Boolean) {
        val resId: Long
            get() = video.resid

        fun isSameVideo(resId: Long): Boolean {
            return this.resId == resId
        }
    }

    private var mHandler: Handler? = null

    /**
     * FIFO of like toggles held back while a request for the same resId is in flight; it also
     * serves as the lock for the fields below.
     */
    private val waitingLikeActions = mutableListOf<LikeAction>()
    private var mLastLikeResId: Long = 0
    /**
     * Zero means no like request is in flight.
     */
    private var mRequestingLikeResId: Long = 0
    /**
     * Together with mLastLikeResId, remembers the last toggle so a repeated toggle in the same
     * direction on the same video does not change the count again.
     */
    private var mLastIsLikeAction: Boolean = true

    /**
     * Not synchronized itself; its caller in doFinally already holds the waitingLikeActions lock.
     * The head of the queue is sent first, keeping toggle order.
     */
    internal fun doNextLikeAction() {
        MLog.debug(TAG, "doNextLikeAction size:%d", waitingLikeActions.size)
        if (waitingLikeActions.isNotEmpty()) {
            doLikeRemoteAction(waitingLikeActions.removeAt(0))
        }
    }

    @JvmStatic
    private fun <T> observableLike(action: LikeAction): MaybeTransformer<T, T> {
        return MaybeTransformer { upstream ->
            upstream.doOnSubscribe {
                // Marks this resId as in flight so doLikeStart queues further toggles on it
                // instead of sending them in parallel.
                synchronized(waitingLikeActions) {
                    mRequestingLikeResId = action.resId
                }
            }.doFinally {
                MLog.debug(TAG, "doLikeRemoteAction like doFinally")
                synchronized(waitingLikeActions) {
                    // Cleared before doNextLikeAction, because the next action's subscription sets
                    // its own resId here; doFinally runs on success, error and disposal alike.
                    mRequestingLikeResId = 0
                    doNextLikeAction()
                }
            }.doOnSuccess {
                // apply also sets isLiked on the action's own copy before it is posted. A
                // non-success response code still takes this path and only logs; nothing is rolled
                // back.
                EventBus.getDefault().post(VideoLikeEvent(action.resId, action.isLike, action.video.getUserId(),action.video.apply {
                    isLiked = action.isLike
                }))

                // Unchecked cast; assumes the upstream emits ResultRoot<ResponseResult<LikeResp>>,
                // as addLike and cancelLike in the API are composed with it.
                val data = (it as ResultRoot<ResponseResult<LikeResp>>).data
                if (data.isSuccess() && data.result != null) {
                    MLog.debug(
                        TAG, "sqr doOnSuccess count:%d %d",
                        action.video.likeCount, (data.result as LikeResp).count
                    )
                }
                MLog.debug(TAG, "doLikeRemoteAction like:%b doOnSuccess code:%d", action.isLike, data.code)
            }.doOnError {
                // Code -1 with the opposite isLike tells LikeResult subscribers the request
                // failed; the optimistic count change of doLikeStart is undone.
                EventBus.getDefault().post(LikeResult(action.video, if (action.isLike) {
                    // Example: a like that raised 10 to 11 in doLikeStart drops back to 10 here
                    // and is posted with isLike false.
                    action.video.likeCount--
                    false
                } else {
                    action.video.likeCount++
                    true
                }, -1))
                MLog.info(TAG, "post like: doLikeRemoteAction like:%b  doOnError", action.isLike)
                MLog.debug(TAG, "sqr doOnError count:%d", action.video.likeCount)
            }.subscribeOn(Schedulers.io())
        }
    }

    private fun doLikeRemoteAction(action: LikeAction) {
        if (action.isLike) {
            // firstElement turns the API Observable into a Maybe for the transformer; with no web
            // token the userId sent is the empty string. The returned Disposable is dropped, so
            // the request runs to completion.
            api.addLike(token = "isodaand", userId = AccountHelper.getWebToken() ?: "", body = AddLikeReq(resid = action.resId).toJson()).firstElement().compose(observableLike(action)).subscribe()
        } else {
            api.cancelLike(token = "isodaand", userId = AccountHelper.getWebToken() ?: "", body = AddLikeReq(resid = action.resId).toJson()).firstElement().compose(observableLike(action)).subscribe()
        }
    }

    /**
     * The returned stream emits every LikeResult posted on the bus, for any video, until disposed;
     * subscribers must filter by getResId. The work starts only when subscribed, on a copy so
     * optimistic count changes do not touch the caller's object.
     */
    fun addLike(video: VideoInfoResp): Observable<LikeResult> {
        return EventBus.getDefault().register(LikeResult::class.java)
                .doOnSubscribe {
                    val likeVideo = VideoInfoResp()
                    likeVideo.resid = video.getResid()
                    likeVideo.updateVideoInfo(video)
                    MLog.debug(TAG, "sqr addLike count:%d", likeVideo.likeCount)
                    getMainHandler().postDelayed({ doLikeStart(likeVideo, true) }, 50)
                }
    }

    /**
     * Same flow as addLike with the direction reversed; each subscription starts another toggle.
     */
    fun cancelLike(video: VideoInfoResp): Observable<LikeResult> {
        return EventBus.getDefault().register(LikeResult::class.java)
                .doOnSubscribe {
                    val likeVideo = VideoInfoResp()
                    likeVideo.resid = video.getResid()
                    likeVideo.updateVideoInfo(video)
                    MLog.debug(TAG, "sqr cancelLike count:%d", likeVideo.likeCount)
                    getMainHandler().postDelayed({ doLikeStart(likeVideo, false) }, 50)
                }
    }

    /**
     * Lazily created and not synchronized; called from subscription callbacks.
     */
    internal fun getMainHandler(): Handler {
        if (mHandler == null) {
            mHandler = Handler(Looper.getMainLooper())
        }
        return mHandler!!
    }

    /**
     * Three cases: no request in flight for this resId sends at once; a request in flight with the
     * same direction as the last toggle returns early; otherwise the toggle is queued, replacing a
     * queued opposite toggle for the same video or refreshing a queued same-direction one.
     */
    internal fun doLikeStart(resp: VideoInfoResp, isLikeAction: Boolean) {
        synchronized(waitingLikeActions) {
            val resId = resp.resid
            if (mRequestingLikeResId != resId) {
                doLikeRemoteAction(LikeAction(resp, isLikeAction));
            } else {
                if (mLastIsLikeAction ==isLikeAction) {
                    MLog.debug(TAG, "isLikeAction:%b doLikeStart %d same", isLikeAction,resId)
                    // Returning here skips the count change and posts no LikeResult, so
                    // subscribers of this call see no event from it.
                    return
                }
                if (waitingLikeActions.isEmpty()) {
                    waitingLikeActions.add(LikeAction(resp, isLikeAction))
                } else {
                    var removeIndex = -1
                    for (index in waitingLikeActions.indices) {
                        if (waitingLikeActions[index].isSameVideo(resId)) {
                            removeIndex = index
                            break
                        }
                    }

                    // A queued opposite toggle is removed and the new one appended at the end
                    // rather than at its old position.
                    if (removeIndex > -1 && removeIndex < waitingLikeActions.size) {
                        val action = waitingLikeActions.get(removeIndex)
                        if (action.isLike != isLikeAction) {
                            waitingLikeActions.removeAt(removeIndex)
                            waitingLikeActions.add(LikeAction(resp, isLikeAction))
                        } else {
                            action.video = resp
                        }
                    } else {
                        waitingLikeActions.add(LikeAction(resp, isLikeAction))
                    }
                    MLog.debug(TAG, "isLikeAction:%b removeIndex:%d", isLikeAction, removeIndex)
                }
            }

            MLog.debug(
                TAG,
                "post like: isLikeAction:%b, lastLike:%b count:%d lastResId:%d resId %d",
                isLikeAction, mLastIsLikeAction, resp.likeCount, mLastLikeResId, resId
            )
            // Example: last toggle was like on 7, now cancel on 7 with count 11 → 10; a second
            // like on 7 in a row leaves the count unchanged.
            if (mLastLikeResId != resId || mLastIsLikeAction != isLikeAction) {
                resp.likeCount = if (isLikeAction) {
                    resp.likeCount + 1
                } else {
                    resp.likeCount - 1
                }

                MLog.debug(TAG, "post like: isLikeAction count:%d", resp.likeCount)
            }
            mLastIsLikeAction = isLikeAction
            mLastLikeResId = resId

            resp.isLiked = isLikeAction
            MLog.debug(TAG, "sqr doLikeStart count:%d", resp.likeCount)

            // Posted while holding the lock and before the server answers; an error later posts a
            // -1 result that reverses it.
            EventBus.getDefault().post(LikeResult(resp, isLikeAction, 0))
        }
    }

    fun isLike(resId: Long): Observable<ResultRoot<IsLikeInfo>> {
        val req = IsLikeReq(resId)
        // Anonymous callers are sent with an empty userId rather than a null token.
        return if (TextUtils.isEmpty(AccountHelper.getWebToken())) {
            api.isLike(token = "isodaand", userId = "", body = req.toJson())
        } else {
            api.isLike(token = "isodaand", userId = AccountHelper.getWebToken(), body = req.toJson())
        }
    }

    fun isLikes(resids: LongArray): Observable<ResultRoot<IsLikeInfo>> {
        // Unlike isLike, the account uid also goes in the body, alongside the resids to check in
        // one call.
        val req = VideoLikeParams(AccountHelper.getUid(), resids)
        return if (TextUtils.isEmpty(AccountHelper.getWebToken())) {
            api.isLikes(token = "isodaand", userId = "", body = JsonUtils.toJson(req))
        } else {
            api.isLikes(token = "isodaand", userId = AccountHelper.getWebToken(), body = JsonUtils.toJson(req))
        }

    }

    fun getLikeVideosByUid(uid: Long, pageIndex: Int, pageSize: Int): Maybe<VideoInfoResp.LikeVideosResult> {
        val body = LikeVideosReq(uid, offset = pageIndex, count = pageSize).toJson()
        // userId is always empty here; the liked list is looked up by the uid in the body.
        return api.getLikeVideosByUid("isodaand", userId = "", body = body)
                .map {
                    // Every returned video is marked liked because the list is of liked videos; a
                    // success with a null result becomes an empty list, and a failure throws so
                    // the Maybe ends in an error.
                    if (it.data != null && it.data!!.isSuccess) {
                        val result = it.data!!.result
                        result?.list?.forEach { video ->
                            video.isLiked = true
                        }
                        result ?: VideoInfoResp.LikeVideosResult(emptyList(), true)
                    } else throw RuntimeException("result = $it")
                }.firstElement()
    }

    fun addWatch(resid: Long, userId: Long, watchType: Int, action: Int): Observable<ResultRoot<ResponseResult<VideoActionCountResp>>> {
        // The same uuid, app version and epoch-seconds time go into both the request body and the
        // analytics event, so the two can be matched.
        val uuid = UUID.randomUUID().toString()
        val appVer = VersionUtil.getLocalVer(BasicConfig.getInstance().appContext).originalVersion
        val time = (System.currentTimeMillis() / 1000).toString()
        val event = AddWatchReqEvent(uuid, appVer, time)
        val body = AddWatchReq(resid, userId, watchType, event)
        val uid = AccountHelper.getWebToken()
        // The hdid from HiidoReporter is passed as a separate argument; the cast fails if that
        // core is not registered as a HiidoReporter.
        return api.addWatch("isodaand", uid, (ServiceLocator.getCore(HiidoReporter::class.java) as HiidoReporter).hdid, body.toJson())
                .doOnSubscribe {
                    // Reported on every subscription, before the request is sent, whether or not
                    // it succeeds.
                    Analytics.reportEvent("60201", "0044", mapOf("key1" to resid.toString(),
                            "key2" to action.toString(),
                            "key3" to uuid,
                            "key4" to appVer,
                            "key5" to time))
                }
    }

    fun addExpose(resId: Long): Observable<ResultRoot<ResponseResult<VideoActionCountResp>>> {
        // Sent without token or userId; the account uid travels in the JSON body with a
        // one-element resids array.
        return api.addExpose(JsonUtils.toJson(RecommendVideoParams().apply {
            resids = arrayOf(resId)
            uid = AccountHelper.getUid()
        }))
    }

    fun addShare(resId: Long): Observable<VideoActionCount> {
        // Unwraps the share count; null data or a non-zero code becomes an error in the stream.
        return api.addShare(token = "isodaand", userId = AccountHelper.getWebToken(), body = AddShareReq(resId).toJson()).map {
            if (it.data == null || it.data!!.code != 0) throw RuntimeException("Response not except ${it.data}")
            else it.data!!.result.obj
        }
    }

    fun getUserTotalLikeByUid(uid: Long): Observable<ResultRoot<UserTotalLikeInfo>> {
        val req = TotalLikeReq(uid)
        return if (TextUtils.isEmpty(AccountHelper.getWebToken())) {
            api.getUserTotalLikeByUid(token = "isodaand", userId = "", body = req.toJson())
        } else {
            api.getUserTotalLikeByUid(token = "isodaand", userId = AccountHelper.getWebToken(), body = req.toJson())
        }
    }

    fun exposeHorizontalList(map: Map<String, String>): Observable<ResultRoot<ResponseResult<Any>>>{

        // The body is built with HorizontalList.toString(), not toJson like the other requests,
        // and no user id is sent.
        return api.addHiddoExpose(token = "isodaand", userId = "", body = HorizontalList(map).toString())


    }
}
