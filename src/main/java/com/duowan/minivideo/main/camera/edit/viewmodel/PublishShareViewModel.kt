package com.duowan.minivideo.main.camera.edit.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.support.v4.content.FileProvider
import com.duowan.baseapi.service.expose.ExposeEvent
import com.duowan.baseapi.service.expose.IExposeService
import com.duowan.baseapi.service.share.IShareService
import com.duowan.baseapi.service.share.wrapper.PlatformData
import com.duowan.baseapi.service.share.wrapper.PlatformDef
import com.duowan.baseapi.service.share.wrapper.ShareCallback
import com.duowan.baseapi.service.share.wrapper.ShareContent
import com.duowan.basesdk.EventBus
import com.duowan.basesdk.login.AccountHelper
import com.duowan.basesdk.service.ServiceManager
import com.duowan.minivideo.main.R
import com.duowan.minivideo.main.camera.edit.draft.EditSession
import com.duowan.minivideo.main.camera.edit.effect.AudioEffectManager
import com.duowan.minivideo.opt.PhotoDataManager
import com.duowan.share.util.ShareException
import com.duowan.share.view.ShareRecycleView
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * The publish-and-share page's model (PublishShareFragment): the edited draft is exported once
 * (the expose service's save), then posted (Noizz), saved to the album (Download), handed to the
 * system's share sheet (SystemShare) or to a platform's share. The page follows [ShareState]:
 * 1 started, 6 progress, 4 done, 5 failed, 3 cancelled.
 */
class PublishShareViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        const val TAG = "PublishShareViewModel"
        /** The draft's stage while it is edited, and its status then. */
        private const val STAGE_EDIT = 32
    }

    /** progress is -1 when the state carries none. */
    data class ShareState(val state: Long, val tips: Int = 0, val progress: Int = -1)

    private val stateLiveData = MutableLiveData<ShareState>()
    private var session: EditSession? = null
    private var effectHolder: AudioEffectManager? = null
    private var exportWatch: Disposable? = null

    fun getStateLiveData(): LiveData<ShareState> = stateLiveData

    fun bindDraft(session: EditSession, effectHolder: AudioEffectManager?) {
        this.session = session
        this.effectHolder = effectHolder
    }

    /** The share targets of the page's grid. */
    fun getShareActions(): List<ShareRecycleView.ShareItem> = listOf(
        ShareRecycleView.ShareItem(PlatformDef.Instagram, com.duowan.share.R.string.share_type_instagram, com.duowan.share.R.drawable.selector_share_instagram),
        ShareRecycleView.ShareItem(PlatformDef.Facebook, com.duowan.share.R.string.share_type_facebook, com.duowan.share.R.drawable.selector_share_facebook),
        ShareRecycleView.ShareItem(PlatformDef.WhatsApp, com.duowan.share.R.string.share_type_whatsapp, com.duowan.share.R.drawable.selector_share_whatsapp),
        ShareRecycleView.ShareItem(PlatformDef.Download, R.string.share_action_download, R.drawable.share_btn_down_nor),
        ShareRecycleView.ShareItem(PlatformDef.SystemShare, R.string.share_type_more, R.drawable.ic_share_more_nor)
    )

    /** The app's own platform (the post to its backend), which needs an account. */
    fun isLocalPlatform(platform: PlatformDef): Boolean = platform == PlatformDef.Noizz

    /** The draft's export is done (stage 49, status 3) and its file is there. */
    fun isExported(): Boolean {
        val s = session ?: return false
        val video = s.draftModel.getLocalVideo(s.draftId) ?: return false
        val dst = s.draftModel.getExposePrivate(s.draftId)?.dst
        return video.stage == 49 && video.status == 3 && dst != null && File(dst).isFile
    }

    /** Exports the draft unless done, then shares it to the platform. */
    fun share(platform: PlatformDef) {
        val s = session ?: return
        // The draft's video is stored (made from the recording on first use) before its export.
        s.getLocalVideo()
        if (isExported()) {
            onExported(platform)
            return
        }
        stateLiveData.value = ShareState(1L, R.string.share_exporting, 0)
        exportWatch?.dispose()
        exportWatch = EventBus.getDefault().register(ExposeEvent::class.java)
            .filter { it.id == s.draftId }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                when (it.event) {
                    18 -> stateLiveData.value = ShareState(6L, R.string.share_exporting, it.progress)
                    19 -> {
                        exportWatch?.dispose()
                        stateLiveData.value = ShareState(5L, R.string.share_export_failed)
                    }
                    20 -> {
                        exportWatch?.dispose()
                        onExported(platform)
                    }
                }
            }, {
                MLog.error(TAG, "share %s failed", it, platform)
                stateLiveData.value = ShareState(5L, R.string.ssdk_oks_share_failed)
            })
        val service = ServiceManager.getInstance().getService(IExposeService::class.java)
        if (service == null || !service.isExposable(AccountHelper.getUid().toString(), s.draftId, platform != PlatformDef.Noizz)) {
            exportWatch?.dispose()
            stateLiveData.value = ShareState(5L, R.string.share_export_failed)
        }
    }

    private fun onExported(platform: PlatformDef) {
        val s = session ?: return
        val file = s.draftModel.getExposePrivate(s.draftId)?.dst ?: ""
        MLog.info(TAG, "share %s of draft %d: %s", platform, s.draftId, file)
        when (platform) {
            // The page posts the description on this state.
            PlatformDef.Noizz -> stateLiveData.value = ShareState(4L)
            PlatformDef.Download -> saveToAlbum(File(file))
            PlatformDef.SystemShare -> {
                val app = BasicConfig.getInstance().appContext
                val send = Intent(Intent.ACTION_SEND)
                    .setType("video/*")
                    .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(app, app.packageName + ".fileProvider", File(file)))
                    .putExtra(Intent.EXTRA_TEXT, s.getDraftText())
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                app.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                stateLiveData.value = ShareState(4L)
            }
            else -> {
                val content = ShareContent()
                content.platform = platform
                content.filePath = file
                content.shareType = 6
                content.text = s.getDraftText()
                ServiceManager.getInstance().getService(IShareService::class.java).shareWithUrl(content, shareCallback, "")
            }
        }
    }

    private val shareCallback = object : ShareCallback() {
        override fun onComplete(platformData: PlatformData, stringObjectHashMap: HashMap<String, Any>?) {
            stateLiveData.postValue(ShareState(4L, R.string.ssdk_oks_share_completed))
        }

        override fun onError(platformDef: PlatformDef, throwable: Throwable?) {
            val tips = (throwable as? ShareException)?.getExceptionTips(R.string.ssdk_oks_share_failed)
                ?: ShareException(throwable, R.string.ssdk_oks_share_failed).getExceptionTips(R.string.ssdk_oks_share_failed)
            stateLiveData.postValue(ShareState(5L, tips))
        }

        override fun onCancel(platformDef: PlatformDef) {
            stateLiveData.postValue(ShareState(3L, R.string.ssdk_oks_share_canceled))
        }
    }

    /** The exported video goes into the phone's videos (the media store). */
    private fun saveToAlbum(file: File) {
        val values = android.content.ContentValues()
        values.put(android.provider.MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        values.put(android.provider.MediaStore.Video.Media.DISPLAY_NAME, file.name)
        values.put(android.provider.MediaStore.Video.Media.DATA, file.absolutePath)
        values.put(android.provider.MediaStore.Video.Media.SIZE, file.length())
        val uri = BasicConfig.getInstance().appContext.contentResolver.insert(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        stateLiveData.value = if (uri != null) ShareState(4L, R.string.share_action_savesuccess) else ShareState(5L, R.string.share_action_save_failed)
    }

    /** The description goes into the draft, which the expose service then uploads and reports. */
    fun publish(description: String) {
        val s = session ?: return
        val video = s.getLocalVideo() ?: return
        video.edit.target?.desc = description
        PhotoDataManager.getInstance().update(video)
        ServiceManager.getInstance().getService(IExposeService::class.java)
            ?.requestExpose(AccountHelper.getUid().toString(), s.draftId, false, 1, "edit", "publish")
    }

    /** Sets the draft's status and stage (the page's close puts it back to editing: 1, 32). */
    fun updateVideoState(status: Int, stage: Int) {
        val s = session ?: return
        s.draftModel.updateStatusAndStage(s.draftId, status, stage)
    }

    /** The draft was edited again: its export is no longer the draft's. */
    fun onDraftChanged() {
        updateVideoState(1, STAGE_EDIT)
    }

    override fun onCleared() {
        exportWatch?.dispose()
        super.onCleared()
    }
}
