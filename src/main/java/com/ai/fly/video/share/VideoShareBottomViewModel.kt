/*
 * Backs a video share sheet. The host sets a moment, then selectType either hands back a local
 * path or downloads the video, with progress reported through downloadStatus. Later calls use that
 * file path to export a watermarked copy, open a share target, save to the album or copy a link,
 * and each outcome reaches the UI through one of five SingleLiveEvent fields. Report methods bump
 * counters on the moment, broadcast it over EventBus and send server reports. onCleared releases
 * pending download and watermark work and the share callback.
 */
package com.ai.fly.video.share

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import com.ai.fly.base.service.ReportService
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.common.mvvm.LoadStatus
import com.ai.fly.common.mvvm.SingleLiveEvent
import com.ai.fly.login.LoginService
import com.ai.fly.share.FaceBookShareUtils
import com.ai.fly.share.ShareChooserUtils
import com.ai.fly.share.SocialAppShare
import com.ai.fly.video.R
import com.ai.fly.video.ShortLinkService
import com.ai.fly.video.StatusVideoService
import com.ai.fly.video.VideoShareService
import com.ai.fly.video.bean.scheme.ShortLinkResponse
import com.ai.fly.video.holder.MomentHolder
import com.ai.fly.video.holder.MomentRef
import com.bi.baseapi.service.watermark.IVideoWatermarkService
import com.dralavo.arch.Arch
import com.dralavo.arch.viewmodel.Cancelable
import com.dralavo.arch.viewmodel.CancelableAppViewModel
import com.dralavo.arch.viewmodel.Result
import com.dralavo.arch.viewmodel.ViewModelCallback
import com.dralavo.log.Logs
import com.yy.mobile.http.download.FileInfo
import org.greenrobot.eventbus.EventBus
import tv.athena.core.axis.ServiceAxis
import java.io.File

class VideoShareBottomViewModel(val mApplication: Application) : CancelableAppViewModel(mApplication) {

    /**
     * downloadStatus moves from start through loading fractions to either success, carrying a
     * path, or error with a wrapped cause.
     */
    private val downloadStatus = SingleLiveEvent<LoadStatus>()
    private val hasVideoUrl = SingleLiveEvent<Boolean>()
    private val copySuccess = SingleLiveEvent<Boolean>()
    private val shareStatus = SingleLiveEvent<LoadStatus>()
    private val shortLink = SingleLiveEvent<ShortLinkResponse.ShortLinkData>()

    /**
     * Most actions return early or fall back to empty values while this is null.
     */
    private var moment: MomentWrap? = null
    /**
     * Stored by selectType only when a moment is present.
     */
    private var type: Int = 0
    /**
     * Handle of the last download started by downloadAndShare, read by cancelDownload.
     */
    private var cancelable: Cancelable? = null
    private var faceBookShareUtils: FaceBookShareUtils? = null
    /**
     * Obtained lazily on the first exportInsVideo call and initialised with that call's file.
     */
    private var watermarkService: IVideoWatermarkService? = null

    private val reportService: ReportService = Arch.get(ReportService::class.java)
    private val statusVideoService: StatusVideoService = Arch.get(StatusVideoService::class.java)

    fun getHasVideoUrl(): SingleLiveEvent<Boolean> {
        return hasVideoUrl
    }
    fun getCopySuccess(): SingleLiveEvent<Boolean> {
        return copySuccess
    }

    fun getShareStatus(): SingleLiveEvent<LoadStatus> {
        return shareStatus
    }

    fun getDownloadStatus(): SingleLiveEvent<LoadStatus> {
        return downloadStatus
    }

    fun getShortLinkLiveData(): SingleLiveEvent<ShortLinkResponse.ShortLinkData> {
        return shortLink
    }

    fun setMoment(moment: MomentWrap?) {
        this.moment = moment
    }

    fun getMoment(): MomentWrap? {
        return moment
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun getType(): Int {
        return type
    }

    /**
     * Stops a running download and export, then detaches exportListener so that late export events
     * no longer post to shareStatus.
     */
    override fun onCleared() {
        super.onCleared()
        faceBookShareUtils?.unregisterCallback2()
        cancelDownload()
        cancelWatermark()
        watermarkService?.removeListener(exportListener)
    }


    /**
     * Without a moment this does nothing. Codes 5, 6, 7, 8, 9, 11 and 12 start downloadAndShare,
     * and any other code is only stored.
     */
    fun selectType(type: Int) {
        if (moment == null) {
            return
        }
        this.type = type
        when (type) {
            5, 6, 7, 8, 9, 11, 12 -> downloadAndShare()
            else -> {
            }
        }
    }

    private fun downloadAndShare() {
        // A local moment needs no download, so its sVideoUrl goes out as the success payload, in
        // the same slot that otherwise carries the downloaded file's absolute path.
        if (isLocal()) {
            downloadStatus.postValue(LoadStatus.success(moment?.tVideo?.sVideoUrl))
        } else {
            downloadStatus.postValue(LoadStatus.START_STATUS)
            val url = getVideoUrl(moment)
            // The callback fires repeatedly with progress until mIsDone is set, and the stored
            // handle lets cancelDownload stop this request.
            cancelable = enqueue(Arch.get(VideoShareService::class.java).downloadVideo(url), object : ViewModelCallback<FileInfo?> {
                override fun onCallback(result: Result<FileInfo?>) {
                    if (result.error == null) {
                        if (result.value!!.mIsDone) {
                            val file = result.value!!.mFile
                            downloadStatus.postValue(LoadStatus.success(file!!.absolutePath))
                        } else {
                            // Progress arrives as a percentage and is scaled to a fraction, so 45
                            // becomes 0.45f.
                            downloadStatus.postValue(LoadStatus.loading(result.value!!.mProgress * 1.0f / 100))
                        }
                    } else {
                        val message = mApplication.getString(R.string.str_video_download_fail_please_retry)
                        // The user-facing message wraps the original error as its cause.
                        downloadStatus.postValue(LoadStatus.error(Exception(message, result.error)))
                        Logs.tag("VideoShareBottomViewModel").e(result.error, "downloadFile $message")
                    }
                }
            })
        }
    }

    fun cancelDownload() {
        // Cancels only a download that exists and is still active, so a second call does nothing.
        if (cancelable != null && !cancelable!!.isCanceled) {
            cancelable!!.cancel()
        }
    }

    /**
     * Prefers the watermarked URL when it is non-empty, then the plain URL, then an empty string.
     * A moment with only sVideoUrl set returns that URL.
     */
    private fun getVideoUrl(moment: MomentWrap?): String {
        return if (!TextUtils.isEmpty(moment?.tVideo?.sWaterVideoUrl ?: "")) {
            moment?.tVideo?.sWaterVideoUrl.toString()
        } else {
            moment?.tVideo?.sVideoUrl ?: ""
        }
    }

    companion object

    fun exportInsVideo(filePath: String) {
        // Set-up happens once: later calls reuse the service initialised with the first filePath,
        // and a different path passed later does not re-initialise it.
        if (watermarkService == null) {
            watermarkService = ServiceAxis.getService(IVideoWatermarkService::class.java)
            watermarkService!!.init(null, File(filePath), 0)
            watermarkService!!.addListener(exportListener)
        }
        // The key is the logged-in uid as text when it is positive, otherwise an empty string, so
        // uid 0 gives "".
        val secretKey = Arch.get(LoginService::class.java).uid.let {
            if (it > 0) it.toString()
            else ""
        }
        // The outcome arrives asynchronously through exportListener and lands in shareStatus.
        watermarkService!!.exportInsMarkedVideo(secretKey)
    }

    fun cancelWatermark() {
        watermarkService?.cancel()
    }

    /**
     * Like each shareTo method below, this logs and returns when the host activity is null,
     * otherwise it hands filePath to the matching share helper.
     */
    fun shareToInstagram2(activity: Activity?, filePath: String) {
        if (activity == null) {
            Logs.tag("VideoShareBottomViewModel").e("shareToInstagram() Host Activity is null")
            return
        }
        SocialAppShare.shareVideoToInstagram(activity, filePath)
    }

    fun shareToMessenger2(activity: Activity?, filePath: String) {
        if (activity == null) {
            Logs.tag("VideoShareBottomViewModel").e("shareToMessenger() Host Activity is null")
            return
        }
        SocialAppShare.shareVideoToMessenger(activity, filePath)
    }

    fun shareToTikTok2(activity: Activity?, filePath: String) {
        if (activity == null) {
            Logs.tag("VideoShareBottomViewModel").e("shareToTikTok() Host Activity is null")
            return
        }
        SocialAppShare.shareVideoToTikTok(activity, filePath)
    }

    fun shareToWhatsapp2(activity: Activity?, filePath: String, name: String?) {
        if (activity == null) {
            Logs.tag("VideoShareBottomViewModel").e("shareToWhatsapp() Host Activity is null")
            return
        }
        SocialAppShare.shareToWhatsAppWithText(activity, filePath, name)
    }

    fun shareToFaceBook(activity: Activity?, filePath: String, name: String?) {
        if (activity == null) {
            Logs.tag("VideoShareBottomViewModel").e("shareFaceBook() Host Activity is null")
            return
        }
        // Created once with the first activity and kept, so that onCleared can unregister its
        // callback.
        if (faceBookShareUtils == null) {
            faceBookShareUtils = FaceBookShareUtils(activity)
        }
        faceBookShareUtils?.shareVideo(filePath, name, null)
    }

    fun shareToOtherApp2(activity: Activity?, filePath: String) {
        if (activity == null) {
            Logs.tag("VideoShareBottomViewModel").e("shareToOtherApp() Host Activity is null")
            return
        }
        // Builds a fresh list of five package names on each call, and the chooser excludes them
        // when offering the file.
        val PACKAGE_BLACKLIST = ArrayList<String>()
        PACKAGE_BLACKLIST.add("com.facebook.katana")
        PACKAGE_BLACKLIST.add("com.whatsapp")
        PACKAGE_BLACKLIST.add("com.facebook.orca")
        PACKAGE_BLACKLIST.add("com.ss.android.ugc.trill")
        PACKAGE_BLACKLIST.add("com.instagram.android")
        ShareChooserUtils.shareExcludingPackages(activity, filePath, PACKAGE_BLACKLIST)
    }

    /**
     * Turns watermark export events into shareStatus updates.
     */
    private val exportListener: IVideoWatermarkService.ExportListener = object : IVideoWatermarkService.ExportListener {
        override fun onSuccess(file: File) {
            val exportVideoFile = watermarkService?.insMarkedVideoFile
            // Success is posted only when the reported file is the very object the service exposes
            // as its marked output, because the check compares references.
            if (exportVideoFile === file) {
                shareStatus.postValue(LoadStatus.success(file.absolutePath))
            } else {
                // some error, not deal it
            }
        }

        override fun onError(tr: Throwable) {
            shareStatus.postValue(LoadStatus.failed(mApplication.getString(R.string.share_error)))
        }

        override fun onProgress(progress: Int) {
            // The numeric progress is not forwarded: every tick posts the same loading status and
            // text.
            shareStatus.postValue(LoadStatus(LoadStatus.Status.LOADING, mApplication.getString(R.string.str_loading)))
        }
    }

    fun copyVideoFile(filePath: String) {
        // Once a save has succeeded, further calls re-emit true without saving again.
        if (copySuccess.getValue() == true) {
            copySuccess.setValue(true)
            return
        }
        enqueue(Arch.get(VideoShareService::class.java)?.saveVideoToAlbum(filePath), object : ViewModelCallback<Boolean?> {
            override fun onCallback(result: Result<Boolean?>) {
                if (result.error != null) {
                    copySuccess.setValue(false)
                    Logs.error(result.error)
                } else {
                    copySuccess.setValue(true)
                    // A successful save also counts as a download, bumping the moment's counter
                    // and sending the download report.
                    reportDownload(moment)
                    Logs.info("Copy VideoFile Success! ${result.value}")
                }
            }
        })
    }

    fun copyVideoLink() {
        // Copies the same URL that getVideoUrl picks, and hasVideoUrl tells observers whether
        // there was one to copy.
        val url = getVideoUrl(moment)
        if (!TextUtils.isEmpty(url)) {
            copyToClipboard(url)
            hasVideoUrl.setValue(true)
        } else {
            hasVideoUrl.setValue(false)
        }
    }

    fun reportShare(moment: MomentWrap?, platform: String) {
        // Increments the share count locally and broadcasts the moment in a MomentRef before the
        // server report. A null moment skips this and reports id 0 with empty material fields.
        moment?.let {
            it.iShareNum++
            EventBus.getDefault().post(MomentRef(it))
        }
        val momentId = moment?.lMomId ?: 0L
        val materialId = moment?.sMaterialId ?: ""
        val materialType = moment?.sMaterialType ?: ""
        enqueue(reportService.reportVideoShare(momentId, materialId, materialType, platform), ShareReportCallback)
    }

    fun reportDownload(moment: MomentWrap?) {
        // Works the same way for downloads, but broadcasts a MomentHolder instead.
        moment?.let {
            it.iDownloadNum++
            EventBus.getDefault().post(MomentHolder(it))
        }
        val momentId = moment?.lMomId ?: 0L
        val materialId = moment?.sMaterialId ?: ""
        val materialType = moment?.sMaterialType ?: ""
        enqueue(reportService.reportVideoDownload(momentId, materialId, materialType), DownloadReportCallback)
    }

    private fun copyToClipboard(url: String?) {
        // Puts the URL on the system clipboard as a plain-text clip.
        val clipboard: ClipboardManager? = mApplication.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData? = ClipData.newPlainText("Label", url)
        clipboard?.setPrimaryClip(clip!!)
    }

    /**
     * Acts only for local moments. After an earlier success it re-emits true. Otherwise it calls
     * statusVideoService.downloadVideo with the moment id and posts true only when the result is
     * true, while an error posts false.
     */
    fun deleteMoment(){
        if (isLocal()) {
            if (copySuccess.getValue() == true) {
                copySuccess.setValue(true)
                return
            }
            moment?.let {
                enqueue(statusVideoService.downloadVideo(it.lMomId), object : ViewModelCallback<Boolean?> {
                    override fun onCallback(result: Result<Boolean?>) {
                        if (result.error != null) {
                            copySuccess.setValue(false)
                            Logs.info(result.error)
                        } else {
                            copySuccess.setValue(result.value == true)
                        }
                    }
                })
            }
        }
    }

    /**
     * Compares the moment's owner uid with the logged-in uid. Without a moment the left side is
     * null, so it cannot match a non-null uid.
     */
    fun isOwner(): Boolean {
        val momUid = moment?.lUid
        val uid = Arch.get(LoginService::class.java)?.uid
        return momUid == uid
    }

    /**
     * A moment whose iType is -1 counts as local, and a null moment is not local.
     */
    fun isLocal(): Boolean {
        return moment?.iType == -1
    }

    fun loadShortLink (typeId: Int, referrer: String?) {
        enqueue(Arch.get(ShortLinkService::class.java).getShortLink(typeId, referrer), object : ViewModelCallback<ShortLinkResponse> {
            // Observers always receive a value: a missing response or missing data posts an empty
            // ShortLinkData instead.
            override fun onCallback(result: Result<ShortLinkResponse>?) {
                val data = result?.value
                if (data == null || data.data == null) {
                    getShortLinkLiveData().postValue(ShortLinkResponse.ShortLinkData())
                } else {
                    getShortLinkLiveData().postValue(data.data)
                }
            }
        })
    }


}
