/*
 * Drives the share sheet for one video. It builds the platform and action entries from remote
 * config, with built-in fallbacks, and carries a chosen target through download, optional
 * re-encode and hand-off to the share service. shareToPlatform is the single entry point.
 * Link-only targets go straight to shareVideo, COPY_URL copies text, and file targets go
 * checkCacheAndDownload, then downloadVideo (skipped on a cache hit), exportVideo, exportAndShare,
 * the exporter's onEnd and finally shareVideo. videoInfo and sharePlatform are read at most steps;
 * clearing either (cancelShare, onCleared) makes later steps fail their null checks, and
 * notifyShareState publishes nothing without both. Files are written under a .tmp or tmp_ name and
 * renamed only when complete, so an existing final file is reused as a cache after a validity
 * probe.
 */
package com.duowan.minivideo.main.play.share

import android.Manifest
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import com.duowan.baseapi.service.share.IShareService
import com.duowan.baseapi.service.share.wrapper.PlatformData
import com.duowan.baseapi.service.share.wrapper.PlatformDef
import com.duowan.baseapi.service.share.wrapper.ShareCallback
import com.duowan.baseapi.service.share.wrapper.ShareContent
import com.duowan.baseapi.share.IShareCore
import com.duowan.basesdk.EventBus
import com.duowan.basesdk.hiido.HiidoReporter
import com.duowan.basesdk.login.AccountHelper
import com.duowan.basesdk.core.ServiceLocator
import com.bi.basesdk.http.HttpDownloader
import com.duowan.basesdk.pref.CommonPref
import com.duowan.basesdk.service.ServiceManager
import com.duowan.basesdk.util.FileUtil2
import com.bi.basesdk.util.FileUtil
import com.duowan.basesdk.util.NetworkUtil
import com.duowan.baseui.utils.ToastUtils
import com.duowan.config.soda.SodaConfig
import com.yy.mobile.http.DiskCache
import com.duowan.minivideo.data.bean.ResponseResult
import com.duowan.minivideo.data.bean.VideoInfoResp
import com.duowan.minivideo.data.bean.community.recommend.VideoActionCount
import com.duowan.minivideo.data.http.ResultRoot
import com.duowan.minivideo.data.http.repository.VideoActionRepository
import com.duowan.minivideo.data.http.repository.VideoInfoRepository
import com.duowan.minivideo.data.statistic.StatisticReporter
import com.duowan.minivideo.event.VideoDeletedEvent
import com.duowan.minivideo.event.VideoInfoUpdateEvent
import com.duowan.minivideo.login.viewmodel.LoginEvent
import com.duowan.minivideo.main.R
import com.ai.fly.utils.WaterMarkUtil
import com.duowan.share.util.ShareException
import com.duowan.share.view.ShareRecycleView
import com.duowan.utils.Analytics
import com.google.gson.reflect.TypeToken
import com.zalsaza.api.common.SdkConfig
import com.zalsaza.api.process.IMediaListener
import com.zalsaza.api.process.MediaProbe
import com.zalsaza.api.process.VideoExport
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Arrays

/**
 * Extends AndroidViewModel so getApplication can supply a Context for the permission check; most
 * other Context use goes through BasicConfig's app context instead.
 */
class VideoShareViewModel(application: Application) : AndroidViewModel(application) {

    /** 当前视频信息，页面销毁时(onCleared)置空 */
    var videoInfo: VideoInfoResp? = null

    var shareListener: PlayerLoadListener? = null

    /**
     * Receives numeric action codes from the action items: 1 for Dislike, 2 for Report, 3 for
     * Delete; reportVideo also sends 2 after each request finishes.
     */
    var actionCallback: com.duowan.minivideo.main.play.share.ShareCallback? = null

    /**
     * Exporter of the export in progress. exportAndShare replaces it, cancelShare cancels and
     * releases it, and its own listener nulls it only while it is still the current one.
     */
    private var videoExporter: VideoExport? = null

    /**
     * Set by shareVideo for Facebook and Instagram after the share text is put on the clipboard;
     * onPause consumes it to show the clipboard hint once.
     */
    private var pendingClipToast = false
    private var clipToastTask: Runnable? = null

    /**
     * Three-state result of checkExportNeeded, computed once per view model. It is null until the
     * first export, true when the source is no wider than 0.8 of its height or cannot be probed,
     * and false otherwise. Both null and true select the Instagram blur pass and the ins_export
     * file name.
     */
    private var skipExport: Boolean? = null

    /**
     * Share of the overall progress bar already used before export starts: 0 when the raw file
     * came from cache, 0.5 once a download has finished, since the download itself fills 0 to 50.
     */
    private var exportProgress: Float = 0f

    /**
     * Set to 1 while this instance holds SdkConfig's lock from enableHwEncodeMode;
     * restoreEncodeMode unlocks only in that case and then sets -1.
     */
    private var encodeMode = 0

    /**
     * State codes sent by this class: 0 reset by cancelShare, 1 download started, 3 cancelled, 4
     * done, 5 failed, 6 in progress. tips is a string resource id (0 for none), and progress is a
     * percentage or -1 when no number is given.
     */
    data class VideoShareResult(val state: Long, val tips: Int = 0, val progress: Int = -1)

    /**
     * Written with setValue on the main thread and with postValue from other threads, see
     * notifyShareState.
     */
    val shareResult = MutableLiveData<VideoShareResult>()

    /**
     * Delete flow only: 1 while deleting, 4 on success, 5 on failure.
     */
    val actionResult = MutableLiveData<LoginEvent>()

    /**
     * Target of the share in flight. shareToPlatform sets it and cancelShare clears it, which also
     * silences notifyShareState and turns platformCode into 0.
     */
    var sharePlatform: PlatformDef? = null

    /**
     * Active download subscription; cancelShare and onCleared dispose it.
     */
    private var downloadDisposable: Disposable? = null

    init {
        // 提前获取分享服务
        ServiceManager.getInstance().getService(IShareService::class.java)
    }

    /**
     * One callback object is reused for every share request. Each result goes through
     * notifyShareState, so it is dropped if the share was cancelled in the meantime.
     */
    private val shareCallback = object : ShareCallback() {

        override fun onComplete(platformData: PlatformData, stringObjectHashMap: HashMap<String, Any>?) {
            val type = platformData.type
            // Completion always reports state 4. The completed tip is shown only when
            // isTwoTierFailed is true; otherwise the tip is 0.
            notifyShareState(4L, if (isTwoTierFailed(type)) R.string.ssdk_oks_share_completed else 0)
            MLog.info(TAG, "Share Complete! " + platformData.type)
        }

        // True only for Twitter or Youtube when the share service reports that platform as
        // unavailable; every other platform gives false.
        private fun isTwoTierFailed(type: PlatformDef): Boolean {
            return (type == PlatformDef.Twitter) && !ServiceManager.getInstance().getService(IShareService::class.java).isPlatformAvailable(type) ||
                    (type == PlatformDef.Youtube) && !ServiceManager.getInstance().getService(IShareService::class.java).isPlatformAvailable(type)
        }

        // A ShareException is asked for its tip, with the generic failure text passed as its
        // argument; any other throwable, or null, uses the generic text directly.
        override fun onError(platformDef: PlatformDef, throwable: Throwable?) {
            notifyShareState(
                5L,
                (throwable as? ShareException)?.getExceptionTips(R.string.ssdk_oks_share_failed) ?: R.string.ssdk_oks_share_failed
            )
            MLog.info(TAG, "Share Error! $platformDef " + Log.getStackTraceString(throwable))
            // key4 is platformCode read at this moment, so it is 0 if cancelShare has already
            // cleared sharePlatform.
            Analytics.instance.report(
                "60201",
                "0020",
                mapOf("key1" to "2", "key2" to "1", "key4" to platformCode.toString(), "key7" to "6")
            )
        }

        override fun onCancel(platformDef: PlatformDef) {
            notifyShareState(3L, R.string.ssdk_oks_share_canceled)
            MLog.info(TAG, "Share  $platformDef Cancel")
        }
    }

    /**
     * Recomputed on each read. The ordered platform names come from the config key
     * space_page_share_two_tier_platforms, or from defaultTwoTierPlatforms when config returns
     * null. Names are matched against PlatformDef names: unknown entries are dropped and
     * duplicates are kept. Example: ["Twitter","Foo","Instagram"] yields Twitter, then Instagram.
     */
    val platformItems: List<ShareRecycleView.ShareItem>
        get() {
            val platforms: List<String> = (SodaConfig.getInstance().getObject("space_page_share_two_tier_platforms", object : TypeToken<List<String>>() {}) ?: defaultTwoTierPlatforms)
            return platforms.mapNotNull {
                when (it) {
                    PlatformDef.Instagram.name -> ShareRecycleView.ShareItem(
                        PlatformDef.Instagram, com.duowan.share.R.string.share_type_instagram,
                        com.duowan.share.R.drawable.selector_share_instagram
                    )
                    PlatformDef.Facebook.name -> ShareRecycleView.ShareItem(
                        PlatformDef.Facebook, com.duowan.share.R.string.share_type_facebook, com.duowan.share.R.drawable.selector_share_facebook
                    )
                    PlatformDef.Youtube.name -> ShareRecycleView.ShareItem(
                        PlatformDef.Youtube, com.duowan.share.R.string.share_type_youtobe,
                        com.duowan.share.R.drawable.selector_share_youtube
                    )
                    PlatformDef.Snapchat.name -> ShareRecycleView.ShareItem(
                        PlatformDef.Snapchat, com.duowan.share.R.string.share_type_snapchat,
                        com.duowan.share.R.drawable.selector_share_snapchat
                    )
                    PlatformDef.WhatsApp.name -> ShareRecycleView.ShareItem(
                        PlatformDef.WhatsApp, com.duowan.share.R.string.share_type_whatsapp,
                        com.duowan.share.R.drawable.selector_share_whatsapp
                    )
                    PlatformDef.Twitter.name -> ShareRecycleView.ShareItem(
                        PlatformDef.Twitter, com.duowan.share.R.string.share_type_twitter,
                        com.duowan.share.R.drawable.selector_share_twitter
                    )
                    else -> null
                }
            }
        }


    /**
     * Picks one of four config lists, by whether uid is the signed-in user and whether dislike is
     * wanted, and falls back to the companion defaults. Each known name becomes an item whose
     * click handler either starts a share or forwards an action code to actionCallback; unknown
     * names are skipped. Example: another user's video with dislike false and no config gives
     * Link, Download, Report, More.
     */
    fun buildActionItems(uid: Long, dislike: Boolean): List<ShareActionAdapter.ShareActionItem> {
        val actions: List<String> = when {
            AccountHelper.isCurrentUser(uid) -> {
                if (dislike) {
                    (SodaConfig.getInstance().getObject("space_page_share_actions_me_dislike", object : TypeToken<List<String>>() {}) ?: defaultActionsMeDislike)
                } else {
                    (SodaConfig.getInstance().getObject("space_page_share_actions_me", object : TypeToken<List<String>>() {}) ?: defaultActionsMe)
                }
            }
            // Reached only for videos of other users, because the owner check above comes first.
            dislike -> (SodaConfig.getInstance().getObject("space_page_share_actions_dislike", object : TypeToken<List<String>>() {}) ?: defaultActionsDislike)
            else -> (SodaConfig.getInstance().getObject("space_page_share_actions_", object : TypeToken<List<String>>() {}) ?: defaultActions)
        }
        return actions.mapNotNull {
            when (it) {
                "Link" -> ShareActionAdapter.ShareActionItem(R.string.share_action_link, R.drawable.share_btn_link, View.OnClickListener {
                    // Goes through shareToPlatform as COPY_URL, so it keeps the offline exemption
                    // and still triggers addShareAction.
                    shareToPlatform(PlatformDef.COPY_URL)
                })
                "Download" -> ShareActionAdapter.ShareActionItem(
                    R.string.share_action_download, R.drawable.share_btn_down_nor,
                    View.OnClickListener {
                        // Download needs write access to external storage before anything is
                        // fetched. Without it only a toast appears and no share state is
                        // published.
                        if (hasStoragePermission()) {
                            shareToPlatform(PlatformDef.Download)
                            // Sent after shareToPlatform returns, including when it stopped at one
                            // of its early checks.
                            videoInfo?.let { videoInfo ->
                                Analytics.instance.report(
                                    "60201", "0027", mapOf(
                                        "key1" to videoInfo.resid.toString(),
                                        "key2" to videoInfo.uid.toString(),
                                        "key3" to videoInfo.playFrom.toString(),
                                        "key24" to videoInfo.dispatchId.toString(), "key25" to videoInfo.strategy.toString()
                                    )
                                )
                            }
                        } else {
                            ToastUtils.showToast("storage permission needed..")
                        }
                    }
                )
                "Delete" -> ShareActionAdapter.ShareActionItem(R.string.share_action_delete, R.drawable.share_btn_delete, View.OnClickListener {
                    // Only forwards code 3; deleteVideo is a separate public entry point.
                    actionCallback?.onClickAction(3)
                })
                "Report" -> ShareActionAdapter.ShareActionItem(R.string.share_action_report, R.drawable.share_btn_report, View.OnClickListener {
                    actionCallback?.onClickAction(2)
                })
                "Dislike" -> ShareActionAdapter.ShareActionItem(R.string.share_action_dislike, R.drawable.share_btn_dislike, View.OnClickListener {
                    // notifyDislike forwards code 1 to actionCallback.
                    notifyDislike()
                })
                "More" -> ShareActionAdapter.ShareActionItem(
                    R.string.share_type_more, R.drawable.ic_share_more_nor,
                    View.OnClickListener {
                        // More opens the system share sheet with the link only, via the link-only
                        // branch of shareToPlatform.
                        shareToPlatform(PlatformDef.SystemShare)
                    }
                )
                else -> null
            }
        }
    }

    /**
     * Runtime permission checks exist only from API 23; below that the manifest grant applies, so
     * true is returned.
     */
    private fun hasStoragePermission(): Boolean {
        return if (Build.VERSION.SDK_INT < 23) {
            true
        } else {
            ActivityCompat.checkSelfPermission(
                getApplication<Application>(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Share To Target Platform.
     *
     * @param platformDef Target Platform.
     */
    fun shareToPlatform(platformDef: PlatformDef) {
        // Copied to a local so the null check holds for the rest of the method even though the
        // field is mutable.
        val videoInfo = this.videoInfo
        if (videoInfo == null) {
            MLog.error(TAG, "Not Support Share Platform " + platformDef)
            notifyShareState(5L, R.string.ssdk_oks_share_failed)
            return
        }
        // Stored before the checks below so notifyShareState, isPlatformAvailable and platformCode
        // see the new target.
        sharePlatform = platformDef

        // Copying the link and the system share sheet are allowed offline; every other target
        // needs a network first.
        if (!NetworkUtil.isNetworkAvailable()
            && (platformDef != PlatformDef.COPY_URL && platformDef != PlatformDef.SystemShare)
        ) {
            notifyShareState(5L, R.string.network_not_available)
            return
        }
        // Only Facebook, Instagram, WhatsApp and Snapchat are actually checked for installation;
        // see isPlatformAvailable.
        if (!isPlatformAvailable()) {
            notifyShareState(5L, R.string.share_failed_for_not_installed)
            return
        }

        // Every branch, including the unsupported one, falls through to addShareAction afterwards;
        // only the early returns above skip it.
        when (platformDef) {
            PlatformDef.SystemShare, PlatformDef.WhatsApp, PlatformDef.Twitter, PlatformDef.Snapchat -> {
                // 只分享链接
                shareVideo(null, true)
            }
            // These targets need the video file itself, so they enter the download and export
            // chain; Download ends by saving to the gallery instead of sharing.
            PlatformDef.Instagram, PlatformDef.Facebook, PlatformDef.Youtube, PlatformDef.Download -> {
                checkCacheAndDownload()
            }
            PlatformDef.COPY_URL -> {
                copyLink()
            }
            else -> {
                MLog.error(TAG, "Not Support Share Platform " + platformDef)
                notifyShareState(5L, R.string.share_failed_not_support_platform)
            }
        }

        // 增加分享数
        addShareAction()
    }

    /**
     * Sends the delete analytics event, then deletes on the io scheduler and publishes to
     * actionResult on the main thread. Success needs a non-null payload whose code is 0. A
     * non-zero code, a missing payload or a stream error all publish state 5 with the
     * delete-failure tip.
     */
    fun deleteVideo() {
        val info = videoInfo ?: return
        val property = Property()
        property.putString("key1", (videoInfo?.resid ?: "null").toString())
        property.putString("key2", (videoInfo?.playFrom ?: "null").toString())
        HiidoReporter.getInstance().reportEvent(AccountHelper.getUid(), "60201", "0008", property)

        // State 1 is published before the request starts so the deleting tip shows while it runs.
        actionResult.value = LoginEvent(1L, R.string.video_action_deleteing)
        VideoInfoRepository.instance().deleteVideoByResid(info.resid)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if (it.data != null && it.data?.code == 0/*0 is success*/) {
                    // Other screens learn of the removal through the bus before this view model
                    // reports state 4.
                    EventBus.getDefault().post(VideoDeletedEvent(info))
                    actionResult.value = LoginEvent(4L)
                } else {
                    MLog.info(TAG, "delete failed, info: %s error:%s", info, it.data?.message)
                    actionResult.value = LoginEvent(5L, R.string.delete_failure)
                }
            }, Consumer {
                MLog.info(TAG, "delete failed, info: %s error:%s", info, it)
                actionResult.value = LoginEvent(5L, R.string.delete_failure)
            })
    }

    private fun notifyDislike() {
        actionCallback?.onClickAction(1)
    }

    /**
     * The request result only logs or toasts through the two consumers; doAfterTerminate sends
     * code 2 to actionCallback after either outcome.
     */
    fun reportVideo() {
        val info = videoInfo ?: return
        VideoInfoRepository.instance().reportVideo(info.resid)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doAfterTerminate {
                actionCallback?.onClickAction(2)
            }
            .subscribe(ReportVideoSuccessConsumer(info), ReportVideoErrorConsumer(info))
    }

    /**
     * Turns a pending clipboard hint into a toast posted to the main thread after 2000 ms. The
     * flag is cleared first, so repeated pauses show it once per shareVideo call.
     */
    fun onPause() {
        if (pendingClipToast) {
            pendingClipToast = false
            clipToastTask = ShowClipToastRunnable.instance
            YYTaskExecutor.postToMainThread(clipToastTask, 2000L)
            MLog.info(TAG, "Perform show copied clipboard toast!")
        }
    }

    /**
     * A file is usable only if it exists, is non-empty and MediaProbe reports a duration of at
     * least 2; a null probe result counts as 0 and fails. Both callers run this on the io
     * scheduler.
     */
    private fun isValidVideoFile(file: File): Boolean {
        return file.exists() && file.length() > 0 &&
                (MediaProbe.getMediaInfo(file.absolutePath, false)?.duration ?: 0.0) >= 2
    }

    /**
     * Registers the finished file in the media store and broadcasts a scan request for it.
     * duration is multiplied by 1000 because the DURATION column holds milliseconds. Any exception
     * is logged and swallowed, and shareVideo reports success afterwards either way.
     */
    private fun saveToGallery(context: Context, file: File, duration: Int, nickname: String) {
        try {
            val values = ContentValues(10)
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            values.put(MediaStore.Video.Media.TITLE, file.name)
            values.put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
            values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis())
            values.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis())
            values.put(MediaStore.Video.Media.DATA, file.absolutePath)
            values.put(MediaStore.Video.Media.SIZE, file.length())
            values.put(MediaStore.Video.Media.DURATION, duration * 1000)
            values.put(MediaStore.Video.Media.DESCRIPTION, "From ${context.getString(R.string.app_name)} @$nickname")
            values.put(MediaStore.Video.Media.TAGS, context.getString(R.string.app_name))
            context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)

            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.parse("file://" + file.path)
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            MLog.error(TAG, "refreshSystemPhoto", e)
        }

    }


    /**
     * The cache path is computed on the calling thread, but the probe runs on io. A valid cached
     * download skips to exportVideo; an invalid one, or a probe exception, starts downloadVideo.
     */
    private fun checkCacheAndDownload() {
        io.reactivex.Observable.just(getVideoCacheFile())
            .map {
                MLog.info(TAG, "check Cache Video File Valid!")
                isValidVideoFile(it)
            }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it) {
                    MLog.info(TAG, "Cache Video File Valid! Skip download!")
                    exportVideo()
                } else {
                    MLog.info(TAG, "Cache Video File Invalid! Start download!")
                    downloadVideo()
                }
            }, {
                MLog.warn(TAG, "Check Cache Video File Valid Exception! " + Log.getStackTraceString(it))
                downloadVideo()
            })
    }


    /**
     * Numeric platform id sent as analytics key4. Download, any target not listed and a cleared
     * sharePlatform all map to 0.
     */
    private val platformCode: Int
        get() = when (sharePlatform) {
            PlatformDef.Instagram -> 1
            PlatformDef.Twitter -> 2
            PlatformDef.Facebook -> 3
            PlatformDef.WhatsApp -> 4
            PlatformDef.Youtube -> 5
            PlatformDef.COPY_URL -> 6
            PlatformDef.SystemShare -> 7
            PlatformDef.Snapchat -> 8
            else -> 0
        }

    /**
     * Fetches resUrl into the cache path plus ".tmp" and renames it to the cache file only when
     * the downloader reports done, so only a finished download gets the final name. The download
     * fills the first half of the bar: mProgress 80 is published as 40.
     */
    private fun downloadVideo() {
        Analytics.instance.report(
            "60201",
            "0020",
            mapOf("key1" to "2", "key2" to "1", "key4" to platformCode.toString(), "key5" to "1")
        )
        // State 1 is published before the null check below; notifyShareState drops it anyway if
        // videoInfo or sharePlatform is already null.
        notifyShareState(1L, R.string.share_downloading, 0)
        val videoInfo = this.videoInfo

        if (videoInfo == null || sharePlatform == null) {
            MLog.info(TAG, "Share Data has been cleaned? Failed")
            notifyShareState(5L, R.string.ssdk_oks_share_failed)
            Analytics.instance.report(
                "60201",
                "0020",
                mapOf("key1" to "2", "key2" to "1", "key4" to platformCode.toString(), "key5" to "3")
            )
            return
        }
        val videoFile = getVideoCacheFile()
        val tmpFile = File(videoFile.absoluteFile.toString() + ".tmp")
        // A leftover .tmp from an earlier attempt is removed before downloading into the same
        // path.
        if (tmpFile.exists()) {
            tmpFile.delete()
            MLog.info(TAG, "delete invalid Video Cache $tmpFile")
        }
        downloadDisposable =
            HttpDownloader.getInstance()
                .downloadWithProgress2(videoInfo.resUrl, tmpFile.absolutePath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer {
                        MLog.info(TAG, "Downloading Video $it")
                        // On completion the rename must succeed before exportVideo starts; a
                        // failed rename ends the share with state 5.
                        if (it.mIsDone) {
                            notifyShareState(
                                6L,
                                R.string.share_downloading,
                                (it.mProgress * 0.5f).toInt()
                            )
                            if (tmpFile.renameTo(videoFile)) {
                                exportVideo()
                            } else {
                                MLog.info(TAG, "rename Video Failed!")
                                notifyShareState(5L, R.string.share_failed_for_download_failed)
                            }
                            // Set after exportVideo is called. exportVideo only schedules its work
                            // on the main thread, so exportAndShare and the export listener later
                            // read 0.5 and scale their progress into the second half.
                            exportProgress = 0.5f
                        } else {
                            notifyShareState(6L, R.string.share_downloading, it.mProgress / 2)
                        }
                    },
                    Consumer {
                        notifyShareState(5L, R.string.share_failed_for_download_failed)
                        Analytics.instance.report(
                            "60201", "0020",
                            mapOf("key1" to "2", "key2" to "1", "key4" to platformCode.toString(), "key5" to "3")
                        )
                    }
                )
    }

    /**
     * Drops the shared state and stops a running download. With videoInfo null, later callbacks
     * fail their null checks or are silenced by notifyShareState.
     */
    override fun onCleared() {
        super.onCleared()
        MLog.info(TAG, "clear data!!")
        videoInfo = null
        shareListener = null
        downloadDisposable?.dispose()
        downloadDisposable = null
    }
    /**
     * 检测分享的目标平台是否存在
     *
     * @return T 表示分享目标Platform存在,F表示不存在
     */
    private fun isPlatformAvailable(): Boolean {
        // With no target chosen this reports available. Only the four listed apps are checked with
        // the share service; everything else counts as present.
        val platform = sharePlatform ?: return true
        return when (platform) {
            PlatformDef.Facebook,
            PlatformDef.Instagram,
            PlatformDef.WhatsApp,
            PlatformDef.Snapchat -> {
                ServiceManager.getInstance().getService(IShareService::class.java).isPlatformAvailable(platform)
            }
            else -> true
        }
    }


    /**
     * Stops the download and the exporter and clears sharePlatform, then sets state 0 directly,
     * because notifyShareState would drop it once sharePlatform is null. It uses setValue, so it
     * must run on the main thread.
     */
    fun cancelShare() {
        MLog.info(TAG, "cancel Share data!!")
        downloadDisposable?.dispose()
        downloadDisposable = null
        sharePlatform = null
        videoExporter?.cancel()
        videoExporter?.release()
        videoExporter = null
        shareResult.value = VideoShareResult(0, 0)
    }

    /**
     * Cache file for the raw download, named after resid inside the square_video cache directory;
     * the name "null" is used when videoInfo is missing.
     */
    private fun getVideoCacheFile(): File {
        return File(getCacheDirectory(), (videoInfo?.resid ?: "null").toString())
    }


    /**
     * Re-encoded output for non-Instagram share targets. The "tmp_" prefix names the file written
     * during export; for example, tmp_export_123.mp4 is renamed to export_123.mp4 when done.
     */
    private fun getExportFile(prefix: String = ""): File {
        return File(getCacheDirectory(), "${prefix}export_${(videoInfo?.resid ?: "null")}.mp4")
    }

    /**
     * Instagram uses its own ins_export name while skipExport is true or unset, matching the case
     * where exportAndShare adds the blur effect; when skipExport is false it shares the normal
     * export file.
     */
    private fun getInsExportFile(prefix: String = ""): File {
        return if (true == skipExport || skipExport == null) {
            File(getCacheDirectory(), "${prefix}ins_export_${(videoInfo?.resid ?: "null")}.mp4")
        } else {
            getExportFile(prefix)
        }
    }

    /**
     * Creates the square_video cache subdirectory on demand.
     */
    private fun getCacheDirectory(): File {
        val dir = DiskCache.getCacheDir(
            BasicConfig.getInstance().appContext, "square_video"
        )
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }


    /**
     * Download targets write their export under BasicConfig's localVideoPath instead of the cache
     * directory, creating it if needed.
     */
    private fun getLocalExportFile(prefix: String = ""): File {
        val path = BasicConfig.getInstance().localVideoPath
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        return File(dir, "${prefix}export_${(videoInfo?.resid ?: "null")}.mp4")
    }


    /**
     * Chooses the final and the temporary output paths for the current target. It then reuses a
     * valid final file as-is or re-encodes into the temporary file. Both callers run it on the
     * main thread.
     */
    private fun exportVideo() {
        MLog.info(TAG, "try Export Video!")
        val videoInfo = this.videoInfo
        if (videoInfo == null || sharePlatform == null) {
            MLog.info(TAG, "Share Data has been cleaned? Failed")
            notifyShareState(5L, R.string.ssdk_oks_share_failed)
            return
        }
        // skipExport is decided once, from the raw download, and kept for later exports in this
        // view model.
        if (null == skipExport) {
            checkExportNeeded()
        }
        val exportFile = when (sharePlatform) {
            PlatformDef.Instagram -> {
                getInsExportFile()
            }
            PlatformDef.Download -> {
                getLocalExportFile()
            }
            else -> {
                getExportFile()
            }


        }
        val tmpExportFile = when (sharePlatform) {
            PlatformDef.Instagram -> {
                getInsExportFile(prefix = "tmp_")
            }
            PlatformDef.Download -> {
                getLocalExportFile(prefix = "tmp_")
            }
            else -> {
                getExportFile(prefix = "tmp_")
            }
        }
        // The existing final file is probed on io; a probe exception is treated like an invalid
        // file and triggers a fresh export.
        io.reactivex.Observable.just(exportFile)
            .map {
                MLog.info(TAG, "check Export Cache Video File Valid!")
                isValidVideoFile(it)
            }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it) {
                    MLog.info(TAG, "Cache Video File Valid! Skip Export!")
                    shareVideo(exportFile.absolutePath, false)
                } else {
                    MLog.info(TAG, "CacheExport  Video File Invalid! Start download!")
                    exportAndShare(tmpExportFile, exportFile)
                }
            }, {
                MLog.warn(TAG, "Check CacheExport Video File Valid Exception! " + Log.getStackTraceString(it))
                exportAndShare(tmpExportFile, exportFile)
            })


    }


    /**
     * Probes the raw download's frame size. A width/height ratio above 0.8 sets skipExport to
     * false; anything else, including a failed probe, sets it to true. Example: 720x1280 gives
     * 0.5625, so true; 1080x1080 gives 1.0, so false. The probe runs synchronously on the caller's
     * thread.
     */
    private fun checkExportNeeded() {
        val videoWithorHeight =
            MediaProbe.getMediaInfo(getVideoCacheFile().absolutePath, false)
                ?.takeIf { it.width.toFloat() / it.height > 0.8 }
        if (videoWithorHeight != null) {
            skipExport = false
            MLog.info(TAG, "Skip export video!")
        } else {
            skipExport = true
        }
    }

    /**
     * Starts a re-encode into tmpExportFile. Effect assets are unpacked and applied on the io
     * scheduler, and only then is export() called on the main thread; the exporter's listener
     * later renames and shares the result. Any failure in the preparation chain releases the
     * encode lock and reports state 5.
     */
    private fun exportAndShare(tmpExportFile: File, exportFile: File) {
        Analytics.instance.report(
            "60201",
            "0020",
            mapOf("key1" to "2", "key2" to "1", "key4" to platformCode.toString(), "key6" to "1")
        )
        val videoInfo = this.videoInfo

        if (videoInfo == null || sharePlatform == null) {
            MLog.info(TAG, "Share Data has been cleaned? Failed")
            notifyShareState(5L, R.string.ssdk_oks_share_failed)
            return
        }
        // should delete tmp export file
        if (tmpExportFile.exists()) {
            tmpExportFile.delete()
            MLog.info(TAG, "delete invalid Export Video Cache $tmpExportFile")
            Analytics.instance.report(
                "60201",
                "0020",
                mapOf("key1" to "2", "key2" to "1", "key4" to platformCode.toString(), "key6" to "3")
            )
        }
        // Must be paired with restoreEncodeMode; the exporter's onEnd and onError and the error
        // branch below each call it.
        enableHwEncodeMode()
        MLog.info(TAG, "Start Export Video $tmpExportFile")
        val videoExporter = createExporter(tmpExportFile, exportFile)
        // Stored so cancelShare can stop it; the listener clears the field only if no newer
        // exporter has replaced it.
        this.videoExporter = videoExporter
        io.reactivex.Observable.just(videoExporter.getFilterSession())
            .doOnNext {
                // The SodaWaterMarkEffect package is unpacked from assets for every export.
                // copyEffectAssets throws if nothing appears, which lands in the error branch.
                val effectDes = getEffectPath("SodaWaterMarkEffect")
                copyEffectAssets(effectDes, "myeffect.zip")
            }
            .doOnNext {
                // The blur pass is added only for Instagram when skipExport is unset or true,
                // matching getInsExportFile's choice of file name.
                if (PlatformDef.Instagram == sharePlatform && (skipExport == null || skipExport == true)) {
                    videoExporter.setEffectRatio(1.0f)
                    val effectDes = getEffectPath("SodaInsBlurEffect")
                    copyEffectAssets(effectDes, "stackblur.zip")
                    it.addEffect("${effectDes}/effect0.ofeffect", 1.0f)
                }
            }
            .doOnNext {
                // videoInfo.duration is multiplied by 1000 before being passed on as the total
                // duration.
                applyFilterEffect(videoInfo.duration * 1000, it, videoInfo.nickname)
            }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    videoExporter.export()
                    // First progress event of the export phase: 50 after a download, 0 when the
                    // raw file came from cache.
                    notifyShareState(6L, R.string.share_exporting, (exportProgress * 100).toInt())
                },
                {
                    restoreEncodeMode()
                    notifyShareState(5L, R.string.share_export_failed)
                    Analytics.instance.report(
                        "60201",
                        "0020",
                        mapOf("key1" to "2", "key2" to "1", "key4" to platformCode.toString(), "key6" to "3")
                    )
                }
            )
    }

    /**
     * Final hand-off. Download only saves filePath to the gallery and reports success. Other
     * targets get a ShareContent with either the link (type 1) or the file (type 6), plus share
     * text and title, sent to the share service with shareCallback. On the link path, a missing
     * link fails with state 5.
     */
    private fun shareVideo(filePath: String?, shareLink: Boolean) {
        Analytics.instance.report(
            "60201",
            "0020",
            mapOf("key1" to "2", "key2" to "1", "key4" to platformCode.toString(), "key7" to "1")
        )
        val videoInfo = this.videoInfo
        val sharePlatform = this.sharePlatform

        if (videoInfo == null || sharePlatform == null) {
            notifyShareState(5L, R.string.ssdk_oks_share_failed)
            Analytics.instance.report(
                "60201",
                "0020",
                mapOf("key1" to "2", "key2" to "1", "key4" to platformCode.toString(), "key7" to "6")
            )
            return
        }
        // No share service call for Download; state 4 is published even when filePath is null or
        // the gallery insert failed.
        if (sharePlatform == PlatformDef.Download) {
            if (filePath != null) {
                saveToGallery(
                    BasicConfig.getInstance().appContext,
                    File(filePath),
                    videoInfo.duration,
                    videoInfo.nickname
                )
            }
            notifyShareState(4L, R.string.share_action_savesuccess)
            return
        }
        // Progress -1 means no percentage is known while the external share runs.
        notifyShareState(6L, R.string.ssdk_oks_sharing, -1)
        // The link is fetched on both paths because the share text embeds it; for file shares a
        // null link only leaves the text without a URL.
        val videoLink = ServiceLocator.get(IShareCore::class.java)
            .getShareLink(videoInfo.resid)
        MLog.info(TAG, "Share Video Platform:$sharePlatform ")
        val shareContent = ShareContent()
        shareContent.platform = sharePlatform
        if (shareLink) {
            shareContent.shareType = 1
            if (TextUtils.isEmpty(videoLink)) {
                notifyShareState(5L, R.string.share_get_link_failed)
                Analytics.instance.report(
                    "60201",
                    "0020",
                    mapOf("key1" to "2", "key2" to "1", "key4" to platformCode.toString(), "key7" to "6")
                )
                return
            }
            shareContent.url = videoLink
        } else {
            shareContent.filePath = filePath
            shareContent.shareType = 6
        }
        shareContent.text = buildShareText(videoLink)

        shareContent.title = videoInfo.resDesc
        // For Facebook and Instagram the text is also put on the clipboard, and pendingClipToast
        // arranges the hint toast at the next onPause.
        if (sharePlatform == PlatformDef.Facebook || sharePlatform == PlatformDef.Instagram) {
            copyToClipboard(shareContent.text)
            pendingClipToast = true
        }
        ServiceManager.getInstance().getService(IShareService::class.java)
            .shareWithUrl(
                shareContent,
                shareCallback,
                ""
            )
    }


    /**
     * Add Video Share Action
     */
    private fun addShareAction() {
        // Increments the server share count and, on success, copies the returned totals into this
        // videoInfo object; errors are only logged.
        val videoInfo = this.videoInfo ?: return
        VideoActionRepository.addShare(videoInfo.resid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AddShareActionConsumer(videoInfo), AddShareErrorConsumer.instance)
    }

    /**
     * Builds an exporter from the raw cached download to the temporary path. SdkConfig's
     * soft-encode flag is true only while an Instagram exporter is constructed and is reset to
     * false right after. Quality and the value given to setKeyFrameInterval come from prefs,
     * defaulting to 22 and 2500/1000 = 2.5.
     */
    private fun createExporter(tmpExportFile: File, exportFile: File): VideoExport {
        val appContext = BasicConfig.getInstance().appContext
        val sourcePath = getVideoCacheFile().absolutePath
        if (sharePlatform == PlatformDef.Instagram) {
            SdkConfig.setSoftEncode(true)
        }
        val exporter = VideoExport(
            appContext,
            sourcePath,
            tmpExportFile.absolutePath, null
        )
        SdkConfig.setSoftEncode(false)
        val quality = CommonPref.instance().getInt("ENCODE_PARAM_LOCAL_QUALITY", 22)
        val bitrate = CommonPref.instance().getInt("ENCODE_PARAM_LOCAL_BITRATE", 2500)
        exporter.setQuality(quality)
        exporter.setKeyFrameInterval(bitrate.toFloat().div(1000))
        exporter.setMediaListener(object : IMediaListener {
            // Maps export progress p0 (0 to 1) onto the rest of the bar and stops one point short
            // of the end. With exportProgress 0.5 and p0 0.4 it publishes 0.4*49+50 = 69.6, shown
            // as 69; with exportProgress 0 the top is 99.
            override fun onProgress(p0: Float) {
                MLog.info(TAG, "export Video onProgress : $p0 ${exportProgress * 100 + ((1 - exportProgress) * 100 - 1) * p0}")
                notifyShareState(
                    6L,
                    R.string.share_exporting,
                    ((p0 * ((1 - exportProgress) * 100 - 1)) + exportProgress * 100).toInt()
                )
            }

            override fun onExtraInfo(p0: Int, p1: String?) {}

            // Renames the temporary file to the final name, then shares it on the main thread; the
            // final file becomes the cache that exportVideo reuses next time.
            override fun onEnd() {
                val result = tmpExportFile.renameTo(exportFile)
                MLog.info(TAG, "Export Video Success! Rename result: $result")
                if (result) {
                    YYTaskExecutor.postToMainThread { shareVideo(exportFile.absolutePath, false) }
                } else {
                    notifyShareState(
                        5L,
                        R.string.share_export_failed
                    )
                }
                // Cleanup runs whether or not the rename succeeded.
                restoreEncodeMode()
                exporter.cancel()
                exporter.release()
                // The identity check keeps a newer exporter, started after this one, from being
                // cleared.
                if (videoExporter === exporter) videoExporter = null
            }

            override fun onError(p0: Int, s: String) {
                MLog.warn(TAG, "export Video onError :  errorType $p0 s =" + s)
                notifyShareState(
                    5L,
                    R.string.share_export_failed
                )
                // The partial temporary file is removed here so a later exportVideo does not find
                // it.
                if (tmpExportFile.exists()) {
                    tmpExportFile.delete()
                }
                restoreEncodeMode()
                exporter.cancel()
                exporter.release()
                if (videoExporter === exporter) videoExporter = null
                Analytics.instance.report(
                    "60201",
                    "0020",
                    mapOf("key1" to "2", "key2" to "1", "key4" to platformCode.toString(), "key6" to "3")
                )
            }

        })
        return exporter
    }

    /**
     * Takes SdkConfig's lock only when its state is 1, and records that in encodeMode so
     * restoreEncodeMode knows to unlock.
     */
    private fun enableHwEncodeMode() {
        SdkConfig.getState().takeIf { it == 1 }?.also {
            encodeMode = 1
            SdkConfig.lock()
        }
    }

    /**
     * Unlocks only if enableHwEncodeMode locked. Setting -1 afterwards makes a second call do
     * nothing.
     */
    private fun restoreEncodeMode() {
        if (encodeMode == 1) {
            SdkConfig.unlock()
        }
        encodeMode = -1
    }

    /**
     * Copies the share text, a lead sentence plus the link, to the clipboard. A null link reports
     * state 5 with the link-failure tip instead.
     */
    private fun copyLink() {
        videoInfo?.run {
            val playUrl = ServiceLocator.get(IShareCore::class.java).getShareLink(resid)
            playUrl?.run {
                copyToClipboard(buildShareText(playUrl))
                notifyShareState(4L, R.string.video_copied_to_clipboard_toast)
            } ?: notifyShareState(
                5L,
                R.string.share_get_link_failed
            )
        } ?: notifyShareState(5L, R.string.ssdk_oks_share_failed)

    }

    /**
     * Own videos (userId equal to the signed-in uid) use the self description; other videos format
     * the other-user text with the uploader's nickname, and Instagram has its own variant of each.
     * The link follows after a space; with a null link the text ends in a single space.
     */
    private fun buildShareText(playUrl: String?): String {
        val videoInfo = this.videoInfo
        val defText = playUrl ?: ""
        val leadingText = if (videoInfo != null && videoInfo.userId == AccountHelper.getUid()) {
            BasicConfig.getInstance().appContext.resources.getString(
                if (sharePlatform == PlatformDef.Instagram) R.string.share_video_ins_desc else R.string.share_video_desc
            )
        } else {
            BasicConfig.getInstance().appContext.resources.getString(
                if (sharePlatform == PlatformDef.Instagram) R.string.share_other_video_ins_desc else R.string.share_other_video_desc,
                videoInfo?.user?.nickName
            )
        }
        return "$leadingText $defText"
    }

    /**
     * Delegates watermarking to WaterMarkUtil with the uploader's nickname; totalDuration has
     * already been scaled by the caller.
     */
    private fun applyFilterEffect(totalDuration: Int, videoExporter: VideoExport.ExportFilterSession, nickname: String) {
        WaterMarkUtil.getInstance().addOfficialWaterMask(videoExporter, BasicConfig.getInstance().appContext, nickname, totalDuration.toDouble())
    }

    /**
     * Deletes any previous copy and unpacks the asset zip to filePath. It throws when the target
     * does not exist afterwards, so the Rx chain in exportAndShare turns a failed unpack into an
     * export failure.
     */
    private fun copyEffectAssets(filePath: String, assetFileName: String) {
        FileUtil.delete(filePath)
        FileUtil2.unzipAsset(BasicConfig.getInstance().appContext, assetFileName, filePath)
        val file = File(filePath)
        if (!file.exists()) {
            MLog.info(TAG, "Copy Effect " + assetFileName + " Error")
            throw RuntimeException("Copy $assetFileName Failed! $filePath is NOT FOUND!")
        }
        MLog.info(TAG, "Copy Effect " + assetFileName + " Success")
    }


    /**
     * Central publisher for share state. Nothing is emitted while videoInfo or sharePlatform is
     * null, which is how cancelled or cleared shares go quiet. Tips pass through resolveTips
     * first. For Download only, states 4 and 5 also send the 0026 analytics event with key4 set to
     * 1 or 2.
     */
    private fun notifyShareState(state: Long, tips: Int = 0, progress: Int = -1) {
        videoInfo ?: return
        sharePlatform ?: return
        val realTips = resolveTips(state, tips)
        // setValue may only be called on the main thread, so calls from other threads go through
        // postValue.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            shareResult.value = VideoShareResult(state, realTips, progress)
        } else {
            shareResult.postValue(VideoShareResult(state, realTips, progress))
        }
        if (sharePlatform != PlatformDef.Download) {
            return
        }
        when (state) {
            4L -> {
                videoInfo!!.apply {
                    Analytics.instance.report(
                        "60201", "0026",
                        mapOf(
                            "key1" to resid.toString(),
                            "key2" to uid.toString(),
                            "key3" to playFrom.toString(),
                            "key4" to "1", "key24" to dispatchId.toString(), "key25" to strategy.toString()
                        )
                    )
                }
            }
            5L -> {
                videoInfo!!.apply {
                    Analytics.instance.report(
                        "60201", "0026",
                        mapOf(
                            "key1" to resid.toString(),
                            "key2" to uid.toString(),
                            "key3" to playFrom.toString(),
                            "key4" to "2", "key24" to dispatchId.toString(), "key25" to strategy.toString()
                        )
                    )
                }
            }
            else -> {
            }
        }
    }

    /**
     * For Download, every tip is replaced by save wording: 4 becomes save success, 5 or 3 becomes
     * save failure, and anything else becomes saving. Other targets keep the given tip. Example:
     * downloadVideo's state 6 with share_downloading shows share_action_saving.
     */
    private fun resolveTips(state: Long, tips: Int): Int {
        return if (sharePlatform == PlatformDef.Download) {
            when (state) {
                4L -> R.string.share_action_savesuccess
                5L, 3L -> R.string.share_action_save_failed
                else -> R.string.share_action_saving
            }
        } else {
            tips
        }
    }

    /**
     * Replaces the system primary clip with plain text under a fixed label.
     */
    private fun copyToClipboard(shareLinkText: String) {
        val clipboardService = BasicConfig.getInstance().appContext.getSystemService(Context.CLIPBOARD_SERVICE)
                as ClipboardManager
        val clipData = ClipData.newPlainText("Label", shareLinkText)
        clipboardService.primaryClip = clipData
    }

    /**
     * Effect packages unpack under the effect cache subdirectory, which is created on demand.
     */
    private fun getEffectDirectory(): String {
        val dir = DiskCache.getCacheDir(BasicConfig.getInstance().appContext, "effect")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }

    private fun getEffectPath(name: String): String {
        return getEffectDirectory() + "/" + name
    }


    /**
     * The default lists below apply whenever remote config returns null for the matching key.
     */
    companion object {
        var TAG = "VideoShareViewModel"
            private set
        private val defaultTwoTierPlatforms = Arrays.asList<String>(
            PlatformDef.Instagram.name,
            PlatformDef.Facebook.name,
            PlatformDef.Youtube.name,
            PlatformDef.Snapchat.name,
            PlatformDef.WhatsApp.name,
            PlatformDef.Twitter.name
        )

        private val defaultActionsMeDislike = Arrays.asList("Link", "Download", "Dislike", "Delete", "More")
        private val defaultActionsMe = Arrays.asList("Link", "Download", "Delete", "More")
        private val defaultActionsDislike = Arrays.asList("Link", "Download", "Dislike", "Report", "More")
        private val defaultActions = Arrays.asList("Link", "Download", "Report", "More")
    }

    /**
     * Stateless, so one shared instance is posted every time.
     */
    private class ShowClipToastRunnable private constructor() : Runnable {

        override fun run() {
            MLog.info(TAG, "show clip toast")
            ToastUtils.showToastWithDuration(R.string.share_clip_desc_tips, Toast.LENGTH_LONG)
        }

        companion object {

            val instance = ShowClipToastRunnable()
        }
    }

    /**
     * Failures to update the share count are only logged and do not change share state.
     */
    private class AddShareErrorConsumer private constructor() : Consumer<Throwable> {

        override fun accept(throwable: Throwable) {
            MLog.info(TAG, "Add Share Action Failed: " + throwable)
        }

        companion object {

            val instance = AddShareErrorConsumer()
        }
    }

    /**
     * Changes the VideoInfoResp that addShareAction passed in, which is the object videoInfo held
     * at that moment, then broadcasts it so listeners can refresh their counts.
     */
    private class AddShareActionConsumer(private val videoInfo: VideoInfoResp) : Consumer<VideoActionCount> {

        override fun accept(actionCount: VideoActionCount) {
            videoInfo.watchCount = actionCount.watchTotalNum
            videoInfo.commentCount = actionCount.commentTotalNum
            videoInfo.shareCount = actionCount.shareTotalNum
            videoInfo.likeCount = actionCount.likeTotalNum

            // send event
            EventBus.getDefault().post(VideoInfoUpdateEvent(videoInfo))
            MLog.info(TAG, "Add Share Action Success: $actionCount")
        }
    }

    private class ReportVideoErrorConsumer(private val videoInfo: VideoInfoResp) : Consumer<Throwable> {

        override fun accept(throwable: Throwable) {
            MLog.info(TAG, "reportVideo failed, info: %s error:%s", videoInfo, throwable)
        }
    }

    /**
     * Logs and shows the report tip toast for any successful response, whatever its contents.
     */
    private class ReportVideoSuccessConsumer(private val videoInfo: VideoInfoResp) :
        Consumer<ResultRoot<ResponseResult<Any>>> {

        override fun accept(responseResultResultRoot: ResultRoot<ResponseResult<Any>>) {
            MLog.info(TAG, "reportVideo failed, info: %s accept:%s", videoInfo, responseResultResultRoot)
            ToastUtils.showToast(R.string.report_tip)
        }
    }
}
