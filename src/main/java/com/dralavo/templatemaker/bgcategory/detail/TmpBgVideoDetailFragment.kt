/*
 * Shows one background video in a detail page and turns the "make" button into a
 * download-then-pick-media flow that ends in the template maker. A player obtained from the
 * hosting activity is attached to this page's video view whenever the page becomes visible, and
 * paused when it is hidden or the fragment pauses. Tapping make asks for storage permission, then
 * starts a component download through the view model; the observer in initListener follows the
 * reported status with a progress dialog and statistics events. When the download finishes, a
 * media picker is opened, and its result is combined with the downloaded package (read back from
 * the view model's loadingPair) to launch the editor.
 */
package com.dralavo.templatemaker.bgcategory.detail

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.base.wup.VF.VideoBase
import com.ai.fly.base.widget.LoadingDialog2
import com.ai.fly.commopt.PhpStatisticsService
import com.ai.fly.material.component.bgcategory.detail.IVideoPerformer
import com.ai.fly.utils.ImageLoaderFactory
import com.ai.fly.video.VideoService
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.ToastUtil
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.dralavo.mediaprocessing.IMediaPicker
import com.dralavo.storage.downloader.RequestException
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.TemplateMakerLauncher
import com.dralavo.templatemaker.bean.ComponentResLoadStatus
import com.dralavo.templatemaker.bean.EffectConfig
import com.dralavo.templatemaker.bean.IVideoData
import com.dralavo.templatemaker.bean.TemplateSessionConfig
import com.dralavo.templatemaker.bean.TmpBgVideo
import com.dralavo.templatemaker.bgcategory.widget.TmpBgVideoView
import com.dralavo.templatemaker.collection.TmpBgCollectionActivity
import com.dralavo.templatemaker.download.ComponentDownloadService
import com.dralavo.yyvodplayer.CompositePlayerCallback
import com.dralavo.yyvodplayer.PlayerCallbackAdapter
import com.dralavo.yyvodplayer.performer.ClickablePlayer
import com.dralavo.yyvodplayer.ui.VideoBufferLoadingView
import kotlin.jvm.JvmStatic
import kotlin.math.max

class TmpBgVideoDetailFragment : BaseLazyFragment(), View.OnClickListener {
    /**
     * Scoped to this fragment, so the download status and loadingPair read in onActivityResult
     * come from the same instance that startDownload filled.
     */
    private val tmpBgCategoryDetailViewModel by lazy {
        ViewModelProviders.of(this).get(TmpBgViewModel::class.java)
    }

    /**
     * Comes from the activity rather than being created here, so it may already hold a URL from
     * another page, which onVisible checks through currentUrl.
     */
    private var player: ClickablePlayer? = null
    private var video: IVideoData? = null
    private var categoryId: String? = null
    private var loadingDialog: LoadingDialog2? = null

    override fun getLayoutId(): Int = R.layout.fragment_tmp_bgvideo_item

    companion object {
        private const val KEY_VIDEO_DATA = "video_data"
        private const val KEY_VIDEO_CATEGORY_ID = "category_id"

        /**
         * 创建实例
         */
        @JvmStatic
        fun newInstance(categoryId:String,videoData: IVideoData): TmpBgVideoDetailFragment = TmpBgVideoDetailFragment().apply {
            // Both values go into the arguments bundle so onCreate can read them back after the
            // fragment is recreated.
            arguments = Bundle().apply {
                putParcelable(KEY_VIDEO_DATA, videoData)
                putString(KEY_VIDEO_CATEGORY_ID,categoryId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The hosting activity must implement IVideoPerformer; otherwise this cast throws a
        // ClassCastException during onCreate.
        player = (activity as IVideoPerformer).fetchVideoPerformer()
        video = arguments?.getParcelable(KEY_VIDEO_DATA)
        categoryId = arguments?.getString(KEY_VIDEO_CATEGORY_ID)
    }

    override fun onLazyInit(savedInstanceState: Bundle?) {
        // Only the cover is set here. Playback starts in onVisible, so a page that is created but
        // not shown loads an image and no video.
        if (!isHidden) {
            video?.let {
                val rootPage = requireView()
                // show the cover image inside the video view
                val videoView = rootPage.findViewById<TmpBgVideoView>(R.id.videoView)
                videoView.setCoverView(createCoverView(it.cover()))
            }
        }
    }

    override fun onInvisible() {
        // Hides the buffering spinner first, so that a page paused in mid-buffer does not show a
        // stale spinner when it comes back.
        hideBufferLoadingView()
        player?.let {
            it.pause()
        }
    }

    override fun onVisible() {
        if (!isHidden) {
            video?.let {
                player?.let { player ->
                    val rootPage = requireView()
                    val videoView = rootPage.findViewById<TmpBgVideoView>(R.id.videoView)
                    // The player's surface is moved into this page's texture parent, using the
                    // video view's own layout params, before any URL is played.
                    player.attachPlayerView(videoView.textureParent, videoView.layoutParams)
                    player.bindVideoView(videoView)
                    player.setCallback(CompositePlayerCallback(
                        videoView,
                        object : PlayerCallbackAdapter() {
                            override fun onBufferStart() {
                                // repeatCount starts at 1 and is raised on each loop, so the
                                // spinner appears only for buffering during the first pass. Stalls
                                // after playback has looped once stay silent.
                                if (repeatCount == 1) {
                                    showBufferLoadingView()
                                }
                            }

                            override fun onBufferEnd() {
                                hideBufferLoadingView()
                            }

                            override fun onRepeatlyPlayVideo(
                                loopIndex: Long,
                                position: Long,
                                duration: Long
                            ) {
                                super.onRepeatlyPlayVideo(loopIndex, position, duration)
                                repeatCount++
                            }
                        }))
                    // Lets the video view send its user actions to the same player that now draws
                    // into it.
                    videoView.viewAction = player
                    val videoPath = this.video?.path()
                    // When the player already has this URL, the view is told about it before
                    // playUrl is called again, so the view can react to the same source being
                    // replayed.
                    if(videoPath != null && videoPath == player.currentUrl){
                        videoView.onChangeToSameUrl()
                    }
                    // A null or empty path skips both playback and the play-count event.
                    if (videoPath != null && !TextUtils.isEmpty(videoPath)) {
                        player.playUrl(videoPath)

                        // 统计播放次数
                        val params = HashMap<String, String>()
                        // A missing id is logged as an empty string instead of "null", unlike the
                        // other click events in this class.
                        params["bgVideoId"] = this.video?.id()?.toString() ?: ""
                        params["url"] = this.video?.path()?:""
                        StatisticsManager.getInstance().onEvent(
                            "BgTmpDetailVideoPlay", "",
                            params
                        )
                    }
                }
            }
        }
    }

    private var repeatCount: Int = 1
    private fun showBufferLoadingView() {
        view?.findViewById<VideoBufferLoadingView>(R.id.bufferLoadingView)?.showLoading()
    }

    private fun hideBufferLoadingView() {
        view?.findViewById<VideoBufferLoadingView>(R.id.bufferLoadingView)?.hideLoading()
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Reloads rather than just resumes, which restarts the current source after the fragment
        // returns to the foreground.
        player?.reload()
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.makeBtn)!!.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.shareIv)!!.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.collectionIv)!!.setOnClickListener(this)
        // The observer is tied to this fragment's lifecycle. startTime lives in the observer, so
        // it is set by status 3 and read by statuses 0, 2 and 4 of the same download.
        tmpBgCategoryDetailViewModel.loadStatus.observe(this, object : Observer<ComponentResLoadStatus> {
            private var startTime = 0L
            override fun onChanged(resLoadStatus: ComponentResLoadStatus) {
                when (resLoadStatus.status) {
                    // download finished
                    0 -> {
                        dismissLoadingDialogView()
                        tmpBgCategoryDetailViewModel.loadingPair?.first?.let {
                            val consumeTime =
                                (SystemClock.elapsedRealtime() - startTime) / 1000
                            // Only success is skipped when under one second. Failure and cancel
                            // below are logged even with a consumeTime of 0.
                            if (consumeTime > 0) {
                                val params = HashMap<String, String>()
                                params["bgId"] = "${it.id}"
                                params["country"] =
                                    "${ComponentRegistry.getComponent(CommonService::class.java)?.getCountry()}"
                                params["sourceFrom"] = "TmpBgCategoryDetail"
                                params["consumeTime"] = "$consumeTime"
                                StatisticsManager.getInstance()
                                    .onEvent("BgDownloadSuccess", "content", params)
                            }
                        }

                        // The picker accepts jpg, png or mp4 and answers with request code 661,
                        // which onActivityResult checks for.
                        ComponentRegistry.getComponent(IMediaPicker::class.java)?.startSingleMediaPickerForResult(
                            this@TmpBgVideoDetailFragment,
                            661,
                            arrayOf("jpg", "png", "mp4"),
                            getString(R.string.tmp_add_one_photo_tips)
                        )
                    }
                    // downloading
                    1 -> updateLoadingView((resLoadStatus.progress * 100).toInt())
                    // download started
                    3 -> {
                        showLoadingDialogView()
                        // The bar starts at 5 percent. An early progress of 0.03 (3) leaves it at
                        // 5, because updateLoadingView keeps the maximum.
                        updateLoadingView(5)
                        startTime = SystemClock.elapsedRealtime()
                    }
                    // download failed
                    2 -> {
                        dismissLoadingDialogView()
                        tmpBgCategoryDetailViewModel.loadingPair?.first?.let {
                            val consumeTime =
                                (SystemClock.elapsedRealtime() - startTime) / 1000
                            val params = HashMap<String, String>()
                            params["bgId"] = "${it.id}"
                            params["country"] =
                                "${ComponentRegistry.getComponent(CommonService::class.java)?.getCountry()}"
                            params["sourceFrom"] = "TmpBgCategoryDetail"
                            params["consumeTime"] = "$consumeTime"
                            StatisticsManager.getInstance()
                                .onEvent("BgDownloadFail", "content", params)
                        }

                        val exception: Throwable? = resLoadStatus.error
                        // Only a RequestException gives a toast. Code -10005 shows the no-network
                        // message and any other code the generic failure message, while other
                        // error types close the dialog silently.
                        if (exception is RequestException) {
                            if (exception.code == -10005) {
                                ToastUtil.showError(R.string.str_null_network)
                            } else {
                                ToastUtil.showError(R.string.str_app_download_fail)
                            }
                        }

                    }
                    // download canceled
                    4 -> {
                        dismissLoadingDialogView()
                        tmpBgCategoryDetailViewModel.loadingPair?.first?.let {
                            val consumeTime =
                                (SystemClock.elapsedRealtime() - startTime) / 1000
                            val params = HashMap<String, String>()
                            params["bgId"] = "${it.id}"
                            params["country"] =
                                "${ComponentRegistry.getComponent(CommonService::class.java)?.getCountry()}"
                            params["sourceFrom"] = "TmpBgCategoryDetail"
                            params["consumeTime"] = "$consumeTime"
                            StatisticsManager.getInstance()
                                .onEvent("BgDownloadCancel", "content", params)
                        }
                        // This toast also appears when the user cancels through the dialog,
                        // because the cancel listener calls cancelDownload on the view model.
                        ToastUtil.showInfo(R.string.str_app_cancel_down_material)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        val data = video
        when {
            // The clicked view is matched by comparing it with each button found by id, so only
            // the three views registered in initListener reach a branch.
            v == view?.findViewById<TextView>(R.id.makeBtn) -> {
                // Download happens only for TmpBgVideo data. The make click is reported for any
                // video type.
                if (data is TmpBgVideo) {
                    checkPermissionAndDownload(data)
                }
                reportMakeClick()
            }
            v == view?.findViewById<ImageView>(R.id.shareIv) -> {
                reportShareClick()
                val moment = MomentWrap()
                // This local shadows the video field. The branch reads the data captured at the
                // top of onClick.
                val video = VideoBase()
                with(moment) {
                    lMomId = 0
                    // with returns this, so tVideo receives the same VideoBase after its URL and
                    // cover are filled. lMomId is fixed at 0 because the share is built from this
                    // page's data alone.
                    tVideo = with(video) {
                        sVideoUrl = data?.path()
                        sCoverUrl = data?.cover()
                        this
                    }
                }

                ComponentRegistry.getComponent(VideoService::class.java)
                    .showVideoShareDialogFragment(fragmentManager, "", moment)
            }
            v == view?.findViewById<ImageView>(R.id.collectionIv) -> {
                // 统计收藏次数
                val params = HashMap<String, String>()
                params["bgVideoId"] = "${data?.id()}"
                StatisticsManager.getInstance().onEvent(
                    "BgTmpDetailCollectionClick", "",
                    params
                )

                // The collection page opens only when both the activity and the video data exist.
                // categoryId may be null and is passed on as it is.
                activity?.let { activity ->
                    data?.let {
                        TmpBgCollectionActivity.start(activity,categoryId,it)
                    }
                }
            }
        }
    }

    /**
     * 点击MAKE
     */
    private fun reportMakeClick() {
        val params = HashMap<String, String>()
        params["bgId"] = "${video?.id()}"
        // A missing category is sent as an empty string, while a missing id becomes the text
        // "null" through the string template.
        params["categoryId"] = categoryId?:""
        params["from"] = "bgVideoDetail"
        StatisticsManager.getInstance().onEvent("MakeTmpEffectClick", "", params)
        // The same event name and params go to both statistics services.
        ComponentRegistry.getComponent(PhpStatisticsService::class.java)
            .onEvent("MakeTmpEffectClick", params)
    }

    /**
     * 点击SHARE
     */
    private fun reportShareClick() {
        val params = HashMap<String, String>()
        params["bgId"] = "${video?.id()}"
        StatisticsManager.getInstance()
            .onEvent("BgTmpDetailShareClick", "", params)
        ComponentRegistry.getComponent(PhpStatisticsService::class.java)
            .onEvent("BgTmpDetailShareClick", params)
    }

    /**
     * Builds an ImageView that fills and centres in a RelativeLayout parent and crops the image to
     * fill it. A null cover skips loading and leaves the view blank, and otherwise the default
     * cover drawable is the placeholder.
     */
    private fun createCoverView(bg: String?): ImageView {
        val imageView = ImageView(activity)
        imageView.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        ).apply {
            this.addRule(RelativeLayout.CENTER_IN_PARENT)
        }
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        bg?.let {
            ImageLoaderFactory.create(this).load(imageView, it, R.drawable.default_cover_bg_no_corner)
        }
        return imageView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 661: request code used when opening the media picker
        if (resultCode == Activity.RESULT_OK && requestCode == 661) {
            val srcMaterial = ComponentRegistry.getComponent(IMediaPicker::class.java)
                ?.parseImageResult(660, resultCode, data)
            // A picker result without a file path ends the flow with no editor launched.
            if (srcMaterial?.uri?.path == null) {
                return
            }
            // loadingPair is filled by the view model's download. first supplies the template id
            // and second the local package whose path seeds the session.
            val tmpBgVideo = tmpBgCategoryDetailViewModel.loadingPair?.first
            val localZip = tmpBgCategoryDetailViewModel.loadingPair?.second
            val activity = activity
            if (activity != null && tmpBgVideo != null && localZip != null) {
                val config = TemplateSessionConfig.Builder(tmpBgVideo.id, localZip.path)
                // 2 marks a video resource, 1 a photo
                val inputType: Int =
                    if (srcMaterial.resourceType == 2) 2 else 1
                config.addEffectConfig(
                    EffectConfig.Builder().setInput(srcMaterial.uri.path, inputType).build()
                )
                val sessionConfig = config.build()
                TemplateMakerLauncher.launch(activity, sessionConfig)
            }
        }
    }

    private fun checkPermissionAndDownload(tmpBgVideo: TmpBgVideo) {
        // With the permission already granted the download starts at once. Otherwise it starts
        // only in the grant callback, and a denial runs the empty cancel runnable.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            downloadComponent(tmpBgVideo)
            return
        } else {
            var cancel: Runnable = object : Runnable {
                override fun run() {
                    //Do Nothing
                }
            }
            requestPermissions(
                arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                112,
                object : Runnable {
                    override fun run() {
                        downloadComponent(tmpBgVideo)
                    }
                },
                cancel
            )
        }
    }

    private fun downloadComponent(tmpBgVideo: TmpBgVideo) {
        // Downloads are rooted in a ".materialComponent" cache directory. If that file cannot be
        // resolved, no download starts and no status reaches the observer.
        AppCacheFileUtil.getCacheFileByName(".materialComponent")?.absolutePath?.let {
            ComponentRegistry.getComponent(ComponentDownloadService::class.java)
                ?.setDefaultSaveRootPath(it)
            tmpBgCategoryDetailViewModel.startDownload(tmpBgVideo)
        }
    }

    /**
     * One dialog is created lazily and reused while it stays non-null. Progress is reset to 0 on
     * each show, before status 3 raises it to 5.
     */
    private fun showLoadingDialogView() {
        activity?.let {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog2(it).apply {
                    // Touching outside does not close the dialog, so only a back press (through
                    // the cancel listener) or a status change dismisses it.
                    setCanceledOnTouchOutside(false)
                }
            }
            loadingDialog?.let {
                it.setMessageRes(R.string.str_component_try_loading)
                it.setProgress(0)
                // A user cancel both closes the dialog and stops the download, which leads to
                // status 4 in the observer.
                it.setOnCancelListener(object : DialogInterface.OnCancelListener {
                    override fun onCancel(dia: DialogInterface?) {
                        dismissLoadingDialogView()
                        tmpBgCategoryDetailViewModel.cancelDownload()
                    }
                })
                it.show()
            }
        }
    }

    private fun updateLoadingView(percent: Int) {
        loadingDialog?.let {
            // Progress is ignored when the dialog is not showing or the fragment is detached. For
            // example, late status 1 events after a dismiss change nothing.
            if (it.isShowing && activity != null && isAdded) {
                it.setProgress(max(it.getProgress(), percent))
            }
        }
    }

    /**
     * The reference is dropped only after a showing dialog is dismissed, so the next
     * showLoadingDialogView creates a new dialog with fresh listeners.
     */
    private fun dismissLoadingDialogView() {
        loadingDialog?.let {
            if (it.isShowing) {
                // Exceptions thrown by dismiss are swallowed, and the reference is still cleared
                // afterwards.
                try {
                    it.dismiss()
                } catch (ex: Exception) {
                }
                loadingDialog = null
            }
        }
    }

}
