/*
 * Publishes a user's custom effect video in two stages: a background video is first uploaded with
 * its cover and registered with the PHP server to obtain a background-video id, then the effect
 * result video is uploaded and posted with that id to create a moment. postCustomTmp drives the
 * flow; when the id is not yet known it stores its parameters and listener, starts postBgVideo in
 * the background and returns a waiting result at once. PostCoverStep, PostVideoStep and
 * MakeEffectStep are chained with flatMap, and once the id arrives PostVideoStep writes it into
 * the stored parameters and re-posts them through repostCustomTmp. Upload state for each
 * background video path lives in a map shared by every instance, so a repeated call reuses cached
 * metadata or an id already obtained. Results and progress reach the caller through the returned
 * Observable and through the listener.
 */
package com.dralavo.templatemaker.post

import android.graphics.Bitmap
import android.util.Pair
import com.ai.fly.base.bean.UploadResult
import com.ai.fly.base.moment.MomentHolder
import com.ai.fly.base.repository.AppRepository
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.base.wup.VF.VideoBase
import com.ai.fly.login.LoginService
import com.ai.fly.utils.VideoMediaInfo
import com.ai.fly.utils.VideoMetadataHelper
import com.ai.fly.video.VideoService
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.bi.basesdk.util.BitmapSaveUtil
import com.bi.utils.loadVideoThumbnail
import com.dralavo.arch.Component
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.UrlStringUtils
import com.dralavo.log.Logs
import com.dralavo.templatemaker.bgcategory.ITemplateApi
import com.dralavo.templatemaker.bgcategory.bean.BgVideoIdResponse
import com.dralavo.templatemaker.bgcategory.bean.MomentIdResponse
import com.dralavo.templatemaker.post.bean.BgVideoPostParam
import com.dralavo.templatemaker.post.bean.BgVideoPostResult
import com.dralavo.templatemaker.post.bean.BgVideoUploadPendingData
import com.dralavo.templatemaker.post.bean.CustomTmpPostParam
import com.dralavo.templatemaker.post.bean.CustomTmpPostResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.HashMap
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

/**
 * 调用
 * [CustomTmpPostServiceImpl.postBgVideo]发布背景视频
 * [CustomTmpPostServiceImpl.postCustomTmp]发布自定义特效视频
 */
@Component(CustomTmpPostService::class)
class CustomTmpPostServiceImpl : AppRepository(), CustomTmpPostService {
    private val logTag = "postService"

    companion object {
        /**
         * Keyed by the local background video path and held in the companion, so every instance
         * sees the same entries. An entry is created when a background upload starts and removed
         * when the upload or the id request fails, so a later call starts over.
         */
        private val pendingDataMap = hashMapOf<String, BgVideoUploadPendingData>()
    }

    /**
     * Listener and parameters of the latest custom post waiting for a background-video id; a newer
     * postCustomTmp call overwrites both, and customParam is cleared once the make-effect request
     * answers.
     */
    private var listener: CustomTmpPostListener? = null
    private var customParam: CustomTmpPostParam? = null
    /**
     * Returns null when bgVideoId is set but effectResultVideoPath is null. With a known id the
     * returned stream does the whole upload and make-effect request; without one it emits a status
     * 2 result immediately and the final result reaches only the listener, via repostCustomTmp.
     */
    override fun postCustomTmp(
        customEffectParam: CustomTmpPostParam,
        listener: CustomTmpPostListener?
    ): Observable<CustomTmpPostResult>? {
        // An id above 0 means the background video is already registered, so only the effect video
        // has to be uploaded.
        if (customEffectParam.bgVideoId > 0) {
            // 先制作
            var obs: Observable<CustomTmpPostResult>? = null
            customEffectParam.effectResultVideoPath?.let { videoPath ->
                val coverPath = File(
                    AppCacheFileUtil.getCacheFileByName("temp"),
                    "cover_${UrlStringUtils.toFileName(videoPath)}.jpg"
                ).absolutePath
                // The cover name is derived from the effect video path, so posting the same file
                // again reuses the cover already in the temp cache. Nothing runs until the caller
                // subscribes.
                obs = extractCover(videoPath, coverPath)
                    .flatMap(MakeEffectStep(videoPath, this@CustomTmpPostServiceImpl, listener, customEffectParam))

            }
            return obs
        } else {
            Logs.error("AAA", "pending 22:${pendingDataMap.hashCode()}")
            // 若不存在则去请求bg_video id
            var pending = pendingDataMap[customEffectParam.bgVideoLocalPath]
            // A finished background upload (status 7) supplies its id; the local path is cleared
            // and the recursive call takes the branch above when that id is above 0, e.g. a
            // pending id of 42 becomes bgVideoId 42.
            if (pending != null && pending.status == 7) {
                customEffectParam.bgVideoId = pending.bgVideoId
                customEffectParam.bgVideoLocalPath = ""
                return postCustomTmp(customEffectParam, listener)
            }
            // Stored before the upload starts so that PostVideoStep can fill in the id and re-post
            // this request when the id arrives.
            customParam = customEffectParam
            this.listener = listener
            // An existing entry means an upload for this path is already under way, so none is
            // started; the stored parameters are picked up when that upload returns its id. The
            // subscribe ignores values and errors because the steps report failures to the
            // listener themselves.
            if (pendingDataMap[customEffectParam.bgVideoLocalPath] == null) {
                postBgVideo(
                    BgVideoPostParam(bgVideoLocalPath = customEffectParam.bgVideoLocalPath), null
                )?.subscribeOn(Schedulers.io())?.subscribe({}, {})
            }
        }
        // Status 2 with code -1 tells the caller to wait; the real result arrives later through
        // the listener.
        return Observable.just(CustomTmpPostResult(2, -1, "wait bg video id"))
    }

    /**
     * Emits an immediate response when the path's entry already has status 7 or more; otherwise
     * reuses or extracts a cover, uploads video and cover, and requests an id from the server,
     * reporting progress to both progressConsumer and the listener.
     */
    override fun postBgVideo(
        bgVideoPostParam: BgVideoPostParam,
        progressConsumer: Consumer<Float>?
    ): Observable<BgVideoIdResponse>? {
        // A missing local path is reported with -1 (ERROR_BG_VIDEO_LOCAL_PATH); a missing cover
        // is taken from the cache or extracted below.
        if (bgVideoPostParam.bgVideoLocalPath.isNullOrEmpty()) {
            listener?.onCustomTmpPostResult(
                CustomTmpPostResult(-1)
            )
            return null
        }

        return bgVideoPostParam.bgVideoLocalPath?.let {
            logProgress("postBgVideo 1")

            var pendingData = pendingDataMap.get(it)
            // The entry is created synchronously, before any asynchronous work, so a following
            // postCustomTmp for the same path finds it and does not start a second upload.
            if (pendingData == null) {
                pendingData = BgVideoUploadPendingData()
                pendingDataMap[it] = pendingData
                Logs.error("AAA", "pending 11:${pendingDataMap.hashCode()}")
            }
            // Status 7 or more is treated as already registered, so nothing is uploaded again.
            if (pendingData!!.status >= 7) {
                return@let Observable.just(
                    BgVideoIdResponse().apply {
                        code = 0
                        data = BgVideoIdResponse.Data(pendingData.bgVideoId)
                    }
                )
            }

            var coverPath = bgVideoPostParam.bgVideoLocalCover
            if (coverPath.isNullOrEmpty()) {
                // Falls back to the videoCoverUrl stored on the entry when the caller gave no
                // cover.
                coverPath = pendingData.videoCoverUrl
            }

            // The given or cached cover is reused only while its file still exists. Otherwise a cover is
            // extracted to a temp file whose name comes from the video path.
            var coverObs = if (!coverPath.isNullOrEmpty() && File(coverPath).exists()) {
                Observable.just(coverPath!!)
            } else {
                coverPath = File(
                    AppCacheFileUtil.getCacheFileByName("temp"),
                    "cover_${UrlStringUtils.toFileName(it)}.jpg"
                ).absolutePath
                extractCover(it, coverPath!!)
            }

            // The cover step's final upload result feeds the id request; both steps reach the same
            // entry, one through the map and one through the ref.
            return@let coverObs
                .flatMap(
                    PostCoverStep(
                        it,
                        Ref.ObjectRef<String?>().apply { element = coverPath },
                        this,
                        bgVideoPostParam,
                        progressConsumer
                    )
                )
                .flatMap(
                    PostVideoStep(
                        it,
                        Ref.ObjectRef<BgVideoUploadPendingData?>().apply { element = pendingData },
                        this,
                        bgVideoPostParam,
                        progressConsumer
                    )
                )

        }
    }

    /**
     * Adds size, duration, width and height as strings to the given map and returns that same map;
     * with null info it is returned unchanged. For example a 720x1280 video gives width "720" and
     * height "1280".
     */
    private fun appendVideoInfo(
        map: MutableMap<String, String>,
        videoInfo: VideoMediaInfo?
    ): MutableMap<String, String> {
        if (videoInfo != null) {
            map["size"] = "${videoInfo.size}"
            map["duration"] = "${videoInfo.duration}"
            map["width"] = "${videoInfo.width}"
            map["height"] = "${videoInfo.height}"
        }
        return map
    }

    /**
     * Base64 of the file's MD5 computed by the OSS SDK; an IOException is logged and an empty
     * string is returned instead, so the request is still sent.
     */
    private fun calculateMd5(videoPath: String): String {
        return try {
            BinaryUtil.calculateBase64Md5(videoPath)
        } catch (e: IOException) {
            Logs.tag(logTag).e("get oss md5 error", e)
            ""
        }
    }

    private fun uploadVideoAndCover(
        videoPath: String,
        coverPath: String?
    ): Observable<Pair<Array<UploadResult>, Float>> {
        logProgress("postBgVideo 4")
        // Each emitted Pair is used with the upload results in first and a progress value in
        // second.
        return ComponentRegistry.getComponent(VideoService::class.java).uploadVideoAndCover(videoPath, coverPath)
    }

    // 从视频截取封面保存到 coverPath，已存在则直接使用
    private fun extractCover(videoPath: String, coverPath: String): Observable<String> {
        // Observable.create defers the work to subscription, and the thumbnail load blocks on
        // get() on the subscribing thread. Errors are emitted only while the subscriber is still
        // attached.
        return Observable.create<String> { emitter ->
            logProgress("postBgVideo 2")
            // An existing cover file is reused without decoding the video.
            if (File(coverPath).exists()) {
                emitter.onNext(coverPath)
                emitter.onComplete()
                return@create
            }
            val bitmap: Bitmap? = loadVideoThumbnail(File(videoPath)).get()
            if (bitmap == null) {
                if (!emitter.isDisposed) {
                    emitter.onError(Exception("get thumbnail from $videoPath null"))
                }
            } else if (BitmapSaveUtil.saveBitmap(bitmap, coverPath, Bitmap.CompressFormat.JPEG, 98)) {
                emitter.onNext(coverPath)
                emitter.onComplete()
            } else if (!emitter.isDisposed) {
                emitter.onError(Exception("save thumbnail from $videoPath null"))
            }
        }
    }

    // The re-post after the background-video id arrives hands its result to the listener.
    private fun repostCustomTmp(param: CustomTmpPostParam) {
        // Results and errors are delivered on the main thread; an error that is not a
        // CustomTmpPostResult is reported as status -11.
        postCustomTmp(param, listener)?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ listener?.onCustomTmpPostResult(it) }, { listener?.onCustomTmpPostResult(it as? CustomTmpPostResult ?: CustomTmpPostResult(-11)) })
    }

    private fun logProgress(message: String) {
        // The thread name shows which scheduler each step ran on.
        Logs.info("$logTag: $message:${Thread.currentThread().name}")
    }

    /**
     * Receives the cover path from extractCover or the cached one, uploads video and cover, and
     * emits only the final Pair once the upload completes.
     */
    private class PostCoverStep(
        val videoPath: String,
        val coverPath: Ref.ObjectRef<String?>,
        val service: CustomTmpPostServiceImpl,
        val postParam: BgVideoPostParam,
        val progressConsumer: Consumer<Float>?
    ) : Function<String, Observable<Pair<Array<UploadResult>, Float>>> {
        override fun apply(localCover: String): Observable<Pair<Array<UploadResult>, Float>> {
            service.logProgress("postBgVideo 3")
            // The cover is recorded on the entry only when its file exists.
            if (localCover.isNotEmpty() && File(localCover).exists()) {
                pendingDataMap.get(videoPath)?.let {
                    it.localVideoCover = localCover
                }
            }
            // Progress is delivered on the main thread to the consumer and listener, then work
            // moves back to io; lastElement keeps only the final Pair, which holds the upload
            // results.
            return service.uploadVideoAndCover(videoPath, coverPath.element)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    service.logProgress("postBgVideo 5")
                    progressConsumer?.accept(it.second)
                    service.listener?.onBgVideoPostProgress(it.second)
                }
                .observeOn(Schedulers.io())
                .lastElement()
                .toObservable()
                .onErrorReturn {
                    // Removing the entry lets a later call restart the upload; throwing from
                    // onErrorReturn makes the stream end in error instead of emitting a value.
                    pendingDataMap.remove(videoPath)
                    service.listener?.onCustomTmpPostResult(
                        CustomTmpPostResult(-3)
                    )
                    throw BgVideoPostResult(-3)
                }
        }
    }

    /**
     * Turns a finished upload into a registered background video: posts url, cover, md5 and
     * metadata, and stores the returned id on the entry held by ref.
     */
    private class PostVideoStep(
        val videoPath: String,
        val ref: Ref.ObjectRef<BgVideoUploadPendingData?>,
        val service: CustomTmpPostServiceImpl,
        val postParam: BgVideoPostParam,
        val progressConsumer: Consumer<Float>?
    ) : Function<Pair<Array<UploadResult>, Float>, Observable<BgVideoIdResponse>> {

        override fun apply(uploadResult: Pair<Array<UploadResult>, Float>): Observable<BgVideoIdResponse> {
            service.logProgress("postBgVideo 6")
            // 视频信息
            val pendingData = pendingDataMap.get(videoPath)
            // Metadata is read from the file once per entry and reused on later attempts.
            var videoInfo = pendingData?.videoMediaInfo
            if (videoInfo == null) {
                videoInfo = VideoMetadataHelper.readVideoInfo(videoPath)
                pendingData?.videoMediaInfo = videoInfo
            }


            // An entry already at status 7 skips the request: its id is emitted, and the waiting
            // custom post is re-posted at once, while this step builds its result.
            if (pendingData != null && pendingData.status == 7) {
                // 回填bg视频id
                return Observable.just(
                    BgVideoIdResponse().apply {
                        code = 0
                        data = BgVideoIdResponse.Data(pendingData.bgVideoId)
                    }
                ).apply {
                    service.customParam?.let {
                        it.bgVideoId = ref.element!!.bgVideoId
                        service.repostCustomTmp(it)
                    }
                }
            }

            val map = hashMapOf<String, String>().apply {
                // Element 0 of the upload results is read as the video and element 1 as the cover.
                this["url"] = uploadResult.first[0].url
                this["cover"] = uploadResult.first[1].url
                this["md5"] = service.calculateMd5(videoPath)
            }
            service.appendVideoInfo(map, videoInfo)

            return service.getRetrofit(ServerApiType.PHP)
                .create(ITemplateApi::class.java)
                .postUserBgVideo(map)
                .doOnNext {
                    // A missing id becomes 0, which takes the failure branch below.
                    ref.element!!.bgVideoId = it?.data?.bgVideoId ?: 0
                    service.logProgress("postBgVideo 6-1:${ref.element!!.bgVideoId}")

                    // 回填bg视频id
                    if (ref.element!!.bgVideoId > 0) {
                        service.customParam?.let {
                            it.bgVideoId = ref.element!!.bgVideoId
                            service.repostCustomTmp(it)
                        }
                    } else {
                        // Without an id the entry is dropped and the listener gets -5, while the
                        // response itself is still emitted.
                        pendingDataMap.remove(videoPath)
                        service.listener?.onCustomTmpPostResult(CustomTmpPostResult(-5))
                    }
                }
                .observeOn(Schedulers.io())
                .lastElement()
                .toObservable()
                .onErrorReturn {
                    // Same handling as a failed upload, reported with -5.
                    pendingDataMap.remove(videoPath)
                    service.listener?.onCustomTmpPostResult(
                        CustomTmpPostResult(-5)
                    )
                    throw BgVideoPostResult(-5)
                }

        }
    }

    /**
     * Uploads the file at bgVideoPath with the cover path it receives, reports progress to
     * listener.onCustomTmpPostProgress, then posts the make-effect request with the background id
     * and maps the answer to a CustomTmpPostResult.
     */
    private class MakeEffectStep(
        private val bgVideoPath: String,
        private val service:CustomTmpPostServiceImpl,
        private val listener: CustomTmpPostListener?,
        private val postParam:CustomTmpPostParam
    )
        : Function<String, Observable<CustomTmpPostResult>> {
        override fun apply(t: String): Observable<CustomTmpPostResult> {
            return service.uploadVideoAndCover(bgVideoPath, t)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    service.logProgress("postBgVideo 9:${it.second}")
                    listener?.onCustomTmpPostProgress(it.second)
                }
                .observeOn(Schedulers.io())
                .lastElement()
                .toObservable()
                .onErrorReturn(CustomTmpPostErrorMapper<Any, Pair<Array<UploadResult>, Float>>())
                .flatMap {
                    service.logProgress("postBgVideo 10")
                    // The md5 and freshly read metadata of the same file go into the request and
                    // into the moment built from the answer.
                    val customEffectVideoOSSMD5 = service.calculateMd5(bgVideoPath)

                    val makeEffectParams = HashMap<String, String>().apply {
                        this["md5"] = customEffectVideoOSSMD5
                        // A null config is sent as an empty value; bg_vid carries the id set by
                        // postCustomTmp or by the re-post.
                        this["config"] = postParam.config ?: ""
                        this["min_version"] = "${postParam.minVersion}"
                        this["bg_vid"] = "${postParam.bgVideoId}"
                        this["url"] = it.first[0].url
                        this["cover"] = it.first[1].url
                    }

                    val videoInfo = VideoMetadataHelper.readVideoInfo(bgVideoPath)
                    service.appendVideoInfo(makeEffectParams, videoInfo)


                    val makeEffectResultMono = service.getRetrofit(ServerApiType.PHP)
                        .create(ITemplateApi::class.java)
                        .postUserMakeEffect(makeEffectParams)
                        .doOnNext {
                            service.logProgress("postBgVideo 11")
                            // Clearing customParam when the answer arrives keeps a later
                            // background id from re-posting this request.
                            service.customParam = null
                        }
                        .lastElement()
                        .toObservable()
                        .map(
                            MakeEffectResultMapper(
                                it,
                                videoInfo,
                                customEffectVideoOSSMD5
                            )
                        )
                    return@flatMap makeEffectResultMono

                }
        }

        /**
         * A code of 0 or more counts as success (status 1) and builds a moment; a negative code
         * gives status -11 and no moment. For example code 0 with momentId 9 yields status 1 and a
         * MomentWrap with lMomId 9; code -2 yields status -11.
         */
        private class MakeEffectResultMapper(

            private val uploadResult: Pair<Array<UploadResult>, Float>,
            private val videoInfo: VideoMediaInfo?,
            private val md5: String
        ) : Function<MomentIdResponse, CustomTmpPostResult> {
            override fun apply(postEffectMakeRsp: MomentIdResponse): CustomTmpPostResult {
                val hasResult = postEffectMakeRsp.code >= 0
                val status =
                    if (hasResult) 1 else -11
                val moment = if (hasResult) {
                    MomentWrap().apply {
                        this.iWrapType = 0
                        this.lMomId = postEffectMakeRsp.data?.momentId ?: 0
                        this.lUid = ComponentRegistry.getComponent(LoginService::class.java).uid
                        this.tVideo = VideoBase().apply {
                            sVideoUrl = uploadResult.first[0].url
                            sCoverUrl = uploadResult.first[1].url
                            // Missing metadata leaves width, height and size at 0.
                            iWidth = videoInfo?.width ?: 0
                            iHeight = videoInfo?.height ?: 0
                            sMD5 = md5
                            lSize = videoInfo?.size ?: 0
                        }
                    }.also {
                        // The new moment is also posted on the default EventBus as a MomentHolder,
                        // besides being returned in the result.
                        EventBus.getDefault().post(MomentHolder(it))
                    }
                } else {
                    null
                }
                return CustomTmpPostResult(
                    status,
                    postEffectMakeRsp.code,
                    postEffectMakeRsp.msg,
                    momentWrap = moment
                )
            }
        }
    }
}
