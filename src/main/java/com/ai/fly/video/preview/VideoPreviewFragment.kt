/*
 * Shows one moment in a full-screen preview: it sizes the player to the video's aspect ratio,
 * plays the video through the performer that the hosting activity supplies, and overlays like,
 * comment, share, save and make-same actions. onCreate reads the enter source and MomentWrap from
 * the arguments and hands the moment to a fragment-scoped VideoPreviewItemViewModel, while the
 * activity-scoped VideoPreviewViewModel supplies the viewer uid, the source and the guide manager.
 * User actions update the view at once and then call the item view model. The LiveData observed in
 * bindListeners then rolls back failed likes, drives the two LoadingDialog2 instances, refreshes
 * counters and shows toasts. For type 4 moments, make-same downloads template components, may open
 * a media picker under request code 880, and finishes in onActivityResult by launching the
 * template maker.
 */
package com.ai.fly.video.preview

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.statistic.StatisticsDispatcher
import com.ai.fly.base.statistic.VideoStatisticHelper
import com.ai.fly.base.widget.LoadingDialog2
import com.ai.fly.base.wup.VF.MaterialInfo
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.common.mvvm.LoadStatus
import com.ai.fly.login.LoginService
import com.ai.fly.material.edit.MaterialEditService
import com.ai.fly.user.UserService
import com.ai.fly.utils.ImageLoaderFactory
import com.ai.fly.utils.NavigationBarUtils
import com.ai.fly.utils.TextResolver
import com.ai.fly.video.BaseVideoFragment
import com.ai.fly.video.IVideoPerformerFetcher
import com.ai.fly.video.R
import com.ai.fly.video.comment.CommentListDialog
import com.ai.fly.video.preview.guide.PreviewGuideManager
import com.ai.fly.video.share.VideoShareDialog
import com.ai.fly.video.widget.LikeGestureMonitorLayout
import com.ai.fly.video.widget.PreviewVodView
import com.bi.basesdk.util.ScreenUtils
import com.bi.baseui.imageview.XuanCircleImageView
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.ClickGuard
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.commonutil.util.ToastUtil
import com.dralavo.commonutil.util.login.LoginUtil
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.dralavo.mediaprocessing.IMediaPicker
import com.dralavo.storage.downloader.RequestException
import com.dralavo.templatemaker.TemplateService
import com.dralavo.templatemaker.bean.ComponentResLoadStatus
import com.dralavo.templatemaker.download.ComponentDownloadService
import com.dralavo.yyvodplayer.IViewAction
import com.dralavo.yyvodplayer.PlayerCallbackAdapter
import com.dralavo.yyvodplayer.manager.VideoPrepareManager
import com.dralavo.yyvodplayer.ui.VideoBufferLoadingView
import com.opensource.svgaplayer.SVGAImageView
import com.yy.mobile.util.ResolutionUtils
import com.yy.transvod.yyplayer.UrlOption

/**
 * Implements OnClickListener itself, so every action icon registered in bindListeners goes through
 * the single onClick dispatcher, which first drops fast repeated taps via ClickGuard.
 */
class VideoPreviewFragment : BaseVideoFragment(),
        View.OnClickListener {
    /**
     * Assigned in onCreate from the activity's ViewModel scope, so fragments in the same activity
     * share it. onClick and every report method read it, so they must not run before onCreate.
     */
    private lateinit var activityViewModel: VideoPreviewViewModel
    /**
     * Scoped to this fragment, so each preview page has its own favor, download, counter and
     * component LiveData.
     */
    val itemViewModel: VideoPreviewItemViewModel by lazy {
        ViewModelProviders.of(this).get(VideoPreviewItemViewModel::class.java)
    }
    /**
     * Stays "none" unless the arguments carry an enter source; getStatisticFrom maps "none" to
     * null, so events then carry no v2 or v4 entry.
     */
    var enterFrom = "none"
        private set
    /**
     * Read from the arguments in onCreate and assigned again in bindMoment. Most methods return
     * early or fall back to 0 or "" while it is null.
     */
    var momentWrap: MomentWrap? = null
        private set
    private var performerFetcher: IVideoPerformerFetcher? = null
    private var loadingDialog: LoadingDialog2? = null
    /**
     * computePreviewLayout mutates and returns vodPlayerView's own layout params object, so this
     * field and the view share that instance. createCoverView also reads it to size the cover to
     * the same area as the video.
     */
    private var previewParams: RelativeLayout.LayoutParams? = null
    private var guideManager: PreviewGuideManager? = null
    /**
     * Starts at 1 and rises by one on each loop reported by the player, so the buffer spinner
     * appears only during the first play-through.
     */
    private var repeatPlayCount = 1

    override fun getLayoutId(): Int {
        return R.layout.moment_preview_fragment
    }

    /**
     * Zero until getPermissionDelegate finds a performer; onInvisible reports a duration only when
     * this is non-zero.
     */
    private var playStartTime: Long = 0L

    /**
     * Needs the fragment view to exist, because computePreviewLayout reads vodPlayerView's layout
     * params. A missing or zero video width or height is replaced by the screen size before the
     * layout is computed.
     */
    override fun initView(savedInstanceState: Bundle?) {
        if (activity is IVideoPerformerFetcher) {
            performerFetcher = activity as IVideoPerformerFetcher
        }

        val width = momentWrap?.tVideo?.iWidth.let { if (it == null || it == 0) DisplayUtil.getScreenWidth() else it }
        val height = momentWrap?.tVideo?.iHeight.let { if (it == null || it == 0) DisplayUtil.getScreenHeight() else it }
        previewParams = computePreviewLayout(width, height)
    }

    override fun bindListeners() {
        requireView().findViewById<View>(R.id.videoShareIv).setOnClickListener(this)
        requireView().findViewById<View>(R.id.commentIv).setOnClickListener(this)
        requireView().findViewById<View>(R.id.userAvatarCiv).setOnClickListener(this)
        requireView().findViewById<View>(R.id.downloadIv).setOnClickListener(this)
        requireView().findViewById<View>(R.id.favorIv).setOnClickListener(this)
        requireView().findViewById<View>(R.id.commentIv).setOnClickListener(this)
        requireView().findViewById<View>(R.id.addCommentRl).setOnClickListener(this)
        requireView().findViewById<View>(R.id.videoMakeRL).setOnClickListener(this)

        // A double tap on the player likes the video through toggleFavor(true), which never
        // unlikes. Guests are sent to login with the "videoPreview" source instead.
        requireView().findViewById<PreviewVodView>(R.id.vodPlayerView).setLickClickListener(object : LikeGestureMonitorLayout.OnClickLikeListener {
            override fun onSingleClick() {
            }

            override fun onDoubleClick() {
                if (itemViewModel.isLoggedIn()) {
                    toggleFavor(true)
                } else {
                    val loginService: LoginService? = ComponentRegistry.getComponent(LoginService::class.java)
                    loginService?.gotoLogin(activity, "videoPreview")
                }
            }

            override fun onLongPress(): Boolean {
                return false
            }

        })

        // Applies results of the like request started by toggleFavor. Statuses whose momId differs
        // from the bound moment are ignored so that a stale result cannot change this page.
        itemViewModel.favorStatus.observe(this, Observer { status ->
            if (momentWrap == null || status.momId != momentWrap?.lMomId) {
                return@Observer
            }

            val wrap = momentWrap ?: return@Observer
            when (status.code) {
                // Code 0 is a success; only a successful like, not an unlike, is reported as
                // VideoPlayLikeSuccess.
                0 -> if (status.favor) {
                    reportLikeSuccess()
                }
                // Code 1 undoes the optimistic change made by toggleFavor. For example, a failed
                // like takes the count from 11 back to 10, and dispatchVisibility(!favor) restores
                // both the icon and iOperate. A failed unlike adds the count back.
                1 -> {
                    if (status.favor) {
                        ToastUtil.showError(R.string.str_like_fail)
                        if (wrap.iFavorNum > 0) --wrap.iFavorNum
                    } else {
                        ToastUtil.showError(R.string.str_dislike_fail)
                        ++wrap.iFavorNum
                    }
                    setFavorNumber(wrap.iFavorNum)
                    dispatchVisibility(!status.favor)
                }
            }
        })
        itemViewModel.loadStatus.observe(this, Observer { loadStatus ->
            if (loadStatus == null) return@Observer
            when (loadStatus.status) {
                LoadStatus.Status.LOADING -> {
                    // Progress arrives as a fraction; 0.37 becomes 37 on the dialog.
                    updateLoadingProgress((loadStatus.progress * 100).toInt())
                }
                LoadStatus.Status.FAILED -> {
                    dismissLoadingDialog()
                    // Uses the error's message when there is one; otherwise the generic retry
                    // string is shown.
                    ToastUtil.showError(if (loadStatus.error?.message != null) loadStatus.error?.message else getString(R.string.str_video_download_fail_please_retry))
                }
                LoadStatus.Status.SUCCESS -> {
                    dismissLoadingDialog()
                    // The success message is passed to copyVideoFile. The copy outcome arrives
                    // later on fileCopied and is shown by SaveResultObserver.
                    loadStatus.message?.let { it1 -> itemViewModel.copyVideoFile(it1) }
                }
                LoadStatus.Status.START -> {
                    showLoadingDialog()
                }
            }
        })
        // A shared stateless object, so all preview fragments use the same observer to toast the
        // save result.
        itemViewModel.fileCopied.observe(this, SaveResultObserver)
        // The counter observers overwrite the values set by bindMoment whenever the view model
        // publishes a new number; null values are skipped.
        itemViewModel.shareNum.observe(this, Observer {
            run {
                if (it == null) return@Observer
                requireView().findViewById<TextView>(R.id.shareNumberTv).text = TextResolver.getText(it)
            }
        })
        itemViewModel.downloadNum.observe(this, Observer {
            run {

                if (it == null) return@Observer

                requireView().findViewById<TextView>(R.id.downloadNumberTv).text = TextResolver.getText(it)

            }
        })
        itemViewModel.commentNum.observe(this, Observer {
            run {

                if (it == null) return@Observer

                requireView().findViewById<TextView>(R.id.commentNumberTv).text = TextResolver.getText(it)

            }
        })
        // Drives the make-same template flow started by downloadComponent. START opens the
        // component dialog, LOADING advances it, and SUCCESS, FAILED or CANCEL close it and report
        // the elapsed time.
        itemViewModel.componentLoadStatus.observe(this, Observer { resStatus ->
            run {

                if (resStatus == null) return@Observer

                when (resStatus.status) {
                    ComponentResLoadStatus.Status.SUCCESS -> {
                        dismissComponentDialogSafely()
                        val templateLoaded = itemViewModel.getLoadedComponents()
                        val config = templateLoaded?.first
                        // Stops here when the loaded template's background video is judged
                        // invalid, so neither the picker nor the template maker opens.
                        if (itemViewModel.isBgVideoInvalid(config?.bgVideoInfo)) {
                            ToastUtil.showError(R.string.tmp_bg_video_invalid)
                            return@Observer
                        }
                        val makeId = momentWrap?.sMaterialId
                        if (makeId != null) {
                            // Whole seconds since START, using integer division: 800 ms gives 0,
                            // so fast downloads send no ComponentMakeDownloadSuccess event. 2500
                            // ms reports "2".
                            val totalSec = (SystemClock.elapsedRealtime() - downloadStartTime) / 1000
                            if (totalSec > 0) {
                                val extern = HashMap<String, String>()
                                extern["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                                extern["country"] = ComponentRegistry.getComponent(CommonService::class.java)?.country.toString()
                                extern["sourceFrom"] = enterFrom
                                extern["makeId"] = makeId
                                extern["consumeTime"] = totalSec.toString()
                                StatisticsManager.getInstance().onEvent("ComponentMakeDownloadSuccess", "content", extern)
                            }
                        }

                        // The second item of the loaded pair is passed to the template maker
                        // together with the config from the first item.
                        val prepareHelper = itemViewModel.getLoadedComponents()?.second
                        val inputTypeList = mutableListOf<Int>()
                        if (config != null && config.makeInfo != null && config.makeInfo?.config != null) {
                            // Builds one picker slot per make config entry. effId 0, or an effect
                            // id with no matching effect item, asks for an image (1). Otherwise
                            // the first input's type decides: image kinds give 1 and "video" gives
                            // 2. Entries with empty inputs, any other type, or a negative effId
                            // are skipped. Example: entries [effId 0, effId 3 with a video input,
                            // effId 5 with no inputs] give [1, 2].
                            for (item in config.makeInfo?.config!!) {
                                if (item.effId == 0) {
                                    inputTypeList.add(1)
                                } else if (item.effId > 0) {
                                    val effectItem = config.effectItems?.get(item.effId)
                                    if (effectItem == null) {
                                        inputTypeList.add(1)
                                        continue
                                    }
                                    if (effectItem.inputList == null || effectItem.inputList?.isEmpty() == true) {
                                        continue
                                    }
                                    if (("image" == effectItem.inputList?.get(0)?.type
                                                    || "segmentimage" == effectItem.inputList?.get(0)?.type
                                                    || "headsegmentimage" == effectItem.inputList?.get(0)?.type)) {
                                        inputTypeList.add(1)
                                    } else if ("video" == effectItem.inputList?.get(0)?.type) {
                                        inputTypeList.add(2)
                                    }
                                }
                            }
                        }
                        // When the template needs user media, the picker opens with request code
                        // 880 and one slot per entry, so [1, 2] asks for two items. The result
                        // comes back in onActivityResult.
                        if (inputTypeList.size > 0) {
                            ComponentRegistry.getComponent(IMediaPicker::class.java)?.startMediaPickerForResult(
                                    this@VideoPreviewFragment,
                                    880,
                                    arrayOf("jpg", "png", "mp4"),
                                    inputTypeList.toIntArray(),
                                    true,
                                    4,
                                    1,
                                    inputTypeList.size)
                        } else {
                            // A template with no media inputs goes straight to the template maker
                            // with an empty selection.
                            if (activity != null && config != null && prepareHelper != null) {
                                ComponentRegistry.getComponent(TemplateService::class.java).launchTemplateMakerWithSame(activity!!, config, prepareHelper, mutableListOf())
                            }
                        }
                    }
                    ComponentResLoadStatus.Status.LOADING -> {
                        // updateComponentProgressValue never lets the shown value fall below the 5
                        // set at START.
                        updateComponentProgressValue((resStatus.progress * 100).toInt())
                    }
                    ComponentResLoadStatus.Status.FAILED -> {
                        dismissComponentDialogSafely()
                        val makeId = momentWrap?.sMaterialId
                        if (makeId != null) {
                            // Unlike SUCCESS, this reports the elapsed seconds even when they are
                            // 0.
                            val totalSec = (SystemClock.elapsedRealtime() - downloadStartTime) / 1000
                            val extern = HashMap<String, String>()
                            extern["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                            extern["country"] = ComponentRegistry.getComponent(CommonService::class.java)?.country.toString()
                            extern["sourceFrom"] = enterFrom
                            extern["makeId"] = makeId
                            extern["consumeTime"] = totalSec.toString()
                            StatisticsManager.getInstance().onEvent("ComponentMakeDownloadFail", "content", extern)
                        }

                        val throwable = resStatus.error
                        // A RequestException with code -10005 shows the null-network toast, and
                        // the generic download failure toast follows in every case.
                        if (throwable is RequestException) {
                            if (throwable.code == -10005) {
                                ToastUtil.showError(R.string.str_null_network)
                            }
                        }
                        ToastUtil.showError(R.string.str_app_download_fail)
                    }
                    ComponentResLoadStatus.Status.START -> {
                        // Opens the dialog at 5 so it shows some progress before the first LOADING
                        // update.
                        showComponentDialogWithLoading()
                        updateComponentProgressValue((5))
                        // Baseline for the consumeTime values reported by SUCCESS, FAILED and
                        // CANCEL.
                        downloadStartTime = SystemClock.elapsedRealtime()
                    }
                    // Reached after the user cancels the component dialog, which calls
                    // cancelTemplateDownload.
                    ComponentResLoadStatus.Status.CANCEL -> {
                        dismissComponentDialogSafely()
                        val makeId = momentWrap?.sMaterialId
                        if (makeId != null) {
                            val totalSec = (SystemClock.elapsedRealtime() - downloadStartTime) / 1000
                            val extern = HashMap<String, String>()
                            extern["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                            extern["country"] = ComponentRegistry.getComponent(CommonService::class.java)?.country.toString()
                            extern["sourceFrom"] = enterFrom
                            extern["makeId"] = makeId
                            extern["consumeTime"] = totalSec.toString()
                            StatisticsManager.getInstance().onEvent("ComponentMakeDownloadCancel", "content", extern)
                        }

                        ToastUtil.showInfo(R.string.str_app_cancel_down_material)
                    }
                }
            }
        })
    }

    /**
     * Binds the moment read from the arguments in onCreate, filling the cover, avatar, counters
     * and make-same row.
     */
    override fun onFirstStart(savedInstanceState: Bundle?) {
        this.bindMoment(momentWrap)
    }

    /**
     * Starts playback: with a performer it records the start time, sizes vodPlayerView, attaches
     * the player texture, installs callbacks and hands over the view actions. It then calls
     * playVideoUrl, which returns early when there is no performer.
     */
    override fun getPermissionDelegate() {
        val videoPerformer = performerFetcher?.getVideoPerformer()
        if (videoPerformer != null) {
            // Baseline for the duration that onInvisible reports.
            playStartTime = SystemClock.elapsedRealtime()
            reportPlayClick()

            requireView().findViewById<PreviewVodView>(R.id.vodPlayerView).layoutParams = previewParams

            // When the stored layout is narrower than half the screen, it is computed again. Here
            // a missing size falls back to the screen size, and a zero or negative size falls back
            // to 720 x 1080.
            if (requireView().findViewById<PreviewVodView>(R.id.vodPlayerView).layoutParams.width < DisplayUtil.getScreenWidth() / 2) {
                var videoWidth = momentWrap?.tVideo?.iWidth ?: DisplayUtil.getScreenWidth()
                var videoHeight = momentWrap?.tVideo?.iHeight ?: DisplayUtil.getScreenHeight()
                if (videoWidth <= 0) {
                    videoWidth = 720
                }
                if (videoHeight <= 0) {
                    videoHeight = 1080
                }
                requireView().findViewById<PreviewVodView>(R.id.vodPlayerView).layoutParams = computePreviewLayout(videoWidth, videoHeight)
            }
            // The texture fills its parent and is centred, so it takes the size that
            // computePreviewLayout gave vodPlayerView.
            val textureLp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            textureLp.addRule(RelativeLayout.CENTER_IN_PARENT)
            videoPerformer.attachPlayerView(requireView().findViewById<PreviewVodView>(R.id.vodPlayerView).textureParent, textureLp)

            performerFetcher?.setCurrPlayerCallback(momentWrap,
                    requireView().findViewById<PreviewVodView>(R.id.vodPlayerView),
                    object : PlayerCallbackAdapter() {
                        override fun onBufferStart() {
                            // Buffering after the first loop shows no spinner, because
                            // repeatPlayCount is above 1 by then.
                            if (repeatPlayCount == 1) {
                                showBufferLoading()
                            }
                        }

                        override fun onBufferEnd() {
                            hideBufferLoading()
                        }

                        override fun onRepeatlyPlayVideo(curLoop: Long, startPlayTime: Long, duration: Long) {
                            super.onRepeatlyPlayVideo(curLoop, startPlayTime, duration)
                            repeatPlayCount++
                        }

                        // Each progress tick is passed to the guide manager along with the share
                        // icon and the moment id, and the position reaches it in milliseconds.
                        override fun onProgressUpdate(postion: Int, progress_ms: Int, duration_ms: Int) {
                            momentWrap?.let {
                                guideManager?.onProgress(requireView().findViewById<SVGAImageView>(R.id.videoShareIv),
                                        it.lMomId,
                                        progress_ms)
                            }

                            super.onProgressUpdate(postion, progress_ms, duration_ms)
                        }
                    }
            )
            // The performer is cast to IViewAction; the cast throws if the performer does not
            // implement that interface.
            requireView().findViewById<PreviewVodView>(R.id.vodPlayerView).viewAction = videoPerformer as IViewAction
        }
        playVideoUrl()
    }

    private fun showBufferLoading() {
        view?.findViewById<VideoBufferLoadingView>(R.id.bufferLoadingView)?.showLoading()
    }

    private fun hideBufferLoading() {
        view?.findViewById<VideoBufferLoadingView>(R.id.bufferLoadingView)?.hideLoading()
    }

    // 计算显示区域,横版把视频撑满宽度,竖版尽可能撑满屏幕
    private fun computePreviewLayout(videoWidth: Int, videoHeight: Int): RelativeLayout.LayoutParams {
        val show_vw_vh = IntArray(2)

        var runDisplayWidth: Int = DisplayUtil.getScreenWidth()
        // The display area is the usable screen height minus 42 dp. A zero or negative width or
        // height falls back to 720 or 1080.
        var runDisplayHeight: Int = getUsableScreenHeight() - ResolutionUtils.convertDpToPixel(42.0f, activity).toInt()
        if (runDisplayWidth <= 0) {
            runDisplayWidth = 720
        }
        if (runDisplayHeight <= 0) {
            runDisplayHeight = 1080
        }
        val runVideoWidth: Int = videoWidth
        val runVideoHeight: Int = videoHeight


        show_vw_vh[0] = runDisplayWidth
        show_vw_vh[1] = runDisplayHeight

        // Height-to-width ratio. Both callers replace a zero width before calling, so this never
        // divides by zero. Examples below assume a 1080 x 2000 display area.
        val video_hw = 1.0f * runVideoHeight / runVideoWidth

        // Landscape or square video fills the width: a 1920 x 1080 video gives ratio 0.5625 and a
        // size of 1080 x 607.
        if (runVideoWidth >= runVideoHeight) {

            show_vw_vh[0] = runDisplayWidth
            show_vw_vh[1] = ((1.0f * runDisplayWidth) * video_hw).toInt()

        } else {
            val screen_hw = 1.0f * runDisplayHeight / runDisplayWidth

            // A portrait video no taller than the screen fills the height when the ratios differ
            // by less than 0.4. 720 x 1280 gives 1.778 against 1.852, so the size is 1125 x 2000
            // and spills past the width. 720 x 900 gives 1.25, a difference of 0.6, so it fills
            // the width at 1080 x 1350 instead.
            if (video_hw <= screen_hw) {
                if (screen_hw - video_hw < 0.4f) {

                    show_vw_vh[0] = ((1.0f * runDisplayHeight) / video_hw).toInt()
                    show_vw_vh[1] = runDisplayHeight
                } else {

                    show_vw_vh[0] = runDisplayWidth
                    show_vw_vh[1] = ((1.0f * runDisplayWidth) * video_hw).toInt()
                }
            } else {
                // A video taller than the screen grows by half the ratio excess. 720 x 1600 gives
                // ratio 2.222, so the height is 2000 x (1 + 0.370 / 2) = 2370 and the width is
                // 2370 / 2.222 = 1066.
                val show_height = (1.0f * runDisplayHeight) * (1 + (video_hw - screen_hw) / 2)

                show_vw_vh[0] = ((1.0f * show_height) / video_hw).toInt()
                show_vw_vh[1] = show_height.toInt()
            }
        }

        // The player view's existing params object is changed in place and returned, so
        // vodPlayerView picks up the new size as soon as they are applied.
        var params: RelativeLayout.LayoutParams? = requireView().findViewById<PreviewVodView>(R.id.vodPlayerView).layoutParams as RelativeLayout.LayoutParams
        if (params == null) {
            params = RelativeLayout.LayoutParams(show_vw_vh[0], show_vw_vh[1])
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
        } else {
            params.width = show_vw_vh[0]
            params.height = show_vw_vh[1]
        }
        return params!!
    }

    /**
     * Subtracts the navigation bar only while it is visible, so the preview can use the space when
     * the bar is hidden.
     */
    private fun getUsableScreenHeight(): Int {
        var usableHeight: Int = ScreenUtils.getInstance().getScreenHeight()
        if (NavigationBarUtils.isNavigationBarVisible()) {
            usableHeight -= ScreenUtils.getInstance().getNavigationBarHeight()
        }
        return usableHeight
    }

    /**
     * Reports the watched time in whole seconds, where 12.7 s becomes 12, and moves the start to
     * now so that the next call counts only the new span. It then hides the spinner and pauses the
     * shared performer.
     */
    override fun onInvisible() {
        val playEndTime = SystemClock.elapsedRealtime()
        if (playStartTime != 0L) {
            val sec = (playEndTime - playStartTime).div(1000)
            playStartTime = playEndTime
            this.reportPlayDuration(sec.toInt())
        }

        hideBufferLoading()
        performerFetcher?.getVideoPerformer()?.pause()
    }

    /**
     * Taps repeated too quickly on the same view are dropped before dispatch.
     */
    override fun onClick(view: View?) {
        if (view != null && ClickGuard.isFastClick(view)) {
            return
        }
        when (view?.id) {
            R.id.videoMakeRL -> {
                // Cancels any pending video preparation before starting a make-same flow.
                VideoPrepareManager.getInstance().cancelPrepare()
                // Type 4 logs ComponentMakeSame and downloads template components. Type 0 logs
                // VideoPlayMakeSame and opens the material editor with the material id. Nothing
                // happens when the moment has no material id.
                if (momentWrap != null && momentWrap?.iType == 4) {
                    momentWrap?.sMaterialId?.let {
                        val extern = HashMap<String, String>()
                        extern["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                        extern["country"] = ComponentRegistry.getComponent(CommonService::class.java)?.country.toString()
                        extern["sourceFrom"] = enterFrom
                        extern["makeId"] = it
                        StatisticsManager.getInstance().onEvent("ComponentMakeSame", "content", extern)
                        downloadComponent(it)
                    }
                }
                else if (momentWrap?.iType == 0) {
                    momentWrap?.sMaterialId?.let {
                        val extern = HashMap<String, String>()
                        extern["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                        extern["country"] = ComponentRegistry.getComponent(CommonService::class.java)?.country.toString()
                        extern["sourceFrom"] = enterFrom
                        extern["materialId"] = it
                        StatisticsManager.getInstance().onEvent("VideoPlayMakeSame", "content", extern)
                        ComponentRegistry.getComponent(MaterialEditService::class.java)?.start(activity, it)
                    }
                }
            }
            // Opens the share dialog for this moment and tells the guide manager through onPause2.
            R.id.videoShareIv -> if (activity != null) {
                VideoShareDialog.show(
                        activity!!.supportFragmentManager, enterFrom, momentWrap)

                guideManager?.onPause2()
            }
            R.id.commentIv -> showCommentDialog()
            R.id.addCommentRl -> showCommentDialog()
            // When the page came from the viewer's own, favorites or customized-effect list and
            // the author is that viewer, the activity finishes with a slide-out. Any other author
            // opens that user's homepage.
            R.id.userAvatarCiv -> {
                momentWrap?.let {
                    val source = activityViewModel.mFromSource
                    val uid: Long = activityViewModel.uid
                    if ((source == "source_from_me"
                                    || source == "source_from_favor"
                                    || source == "source_from_customized_effect") && it.lUid == uid) {
                        activity?.finish()
                        activity?.overridePendingTransition(R.anim.activity_anim_null, R.anim.slide_exit_from_left)
                    } else {
                        // 跳转用户主页
                        val us: UserService? = ComponentRegistry.getComponent(UserService::class.java)
                        us?.gotoUserHomepage(activity, it.lUid)
                    }
                }
            }
            // Starts a download only when a moment is bound, but the save click is always
            // reported. Progress and the result arrive through loadStatus.
            R.id.downloadIv -> {
                if (momentWrap != null) {
                    itemViewModel.downloadShareFile()
                }
                this.reportSaveClick()
            }
            // Guests go to login; logged-in users toggle the like, so a liked video gets unliked.
            R.id.favorIv -> {
                if (!itemViewModel.isLoggedIn()) {
                    val ls: LoginService? = ComponentRegistry.getComponent(LoginService::class.java)
                    ls?.gotoLogin(activity, "videoPreview")
                } else {
                    toggleFavor(false)
                }
            }
        }
    }

    /**
     * Comments need login; otherwise the bottom sheet opens for the current moment.
     */
    private fun showCommentDialog() {
        if (!itemViewModel.isLoggedIn()) {
            val ls: LoginService? = ComponentRegistry.getComponent(LoginService::class.java)
            ls?.gotoLogin(activity, "videoPreview")
        } else {
            val dialog = CommentListDialog.newInstance(momentWrap)
            dialog.show(activity!!.supportFragmentManager, "commentBottomSheetDialogFragment")
        }
    }

    /**
     * Does nothing for null, so an earlier binding stays. The counters show the moment's own
     * numbers until the view model publishes newer ones.
     */
    private fun bindMoment(moment: MomentWrap?) {
        if (moment == null) return
        momentWrap = moment

        val videoPath = momentWrap?.tVideo?.sVideoUrl
        val videoCoverPath = momentWrap?.tVideo?.sCoverUrl

        loadCover(videoPath, videoCoverPath)

        //头像
        moment.tUserInfo?.sIcon?.let {
            ImageLoaderFactory.create(this).loadCircle(requireView().findViewById<XuanCircleImageView>(R.id.userAvatarCiv), it, R.drawable.user_avatar_def)
        }
        requireView().findViewById<TextView>(R.id.downloadNumberTv).text = TextResolver.getText(moment.iDownloadNum)
        setFavorNumber(moment.iFavorNum)
        requireView().findViewById<TextView>(R.id.commentNumberTv).text = TextResolver.getText(moment.iCommentNum)
        requireView().findViewById<TextView>(R.id.shareNumberTv).text = TextResolver.getText(moment.iShareNum)

        // The like icon is lit only for a logged-in user whose moment reports iOperate above 0.
        if (itemViewModel.isLoggedIn()) {
            requireView().findViewById<View>(R.id.favorIv).isActivated = moment.iOperate > 0
        } else {
            requireView().findViewById<View>(R.id.favorIv).isActivated = false
        }

        // Makeable moments (type 0 or 4) swap the comment entry for the make-same row. Only type 4
        // shows the template icon.
        if (isMakeableType()) {
            requireView().findViewById<View>(R.id.addCommentRl).visibility = View.GONE
            requireView().findViewById<View>(R.id.videoMakeRL).visibility = View.VISIBLE

            val materialInfo: MaterialInfo? = moment.tMaterialInfo
            if (materialInfo != null) {
                ImageLoaderFactory.create(activity).load(requireView().findViewById<ImageView>(R.id.materialCoverIv),
                        if (!TextUtils.isEmpty(materialInfo.sMaterialIconUrl)) materialInfo.sMaterialIconUrl else "",
                        R.drawable.video_preview_material_default_icon)
                requireView().findViewById<TextView>(R.id.materialName).text = if (!TextUtils.isEmpty(materialInfo.sMaterialName)) materialInfo.sMaterialName else
                    getString(R.string.video_preview_material_default)
                requireView().findViewById<ImageView>(R.id.arrowIv).setColorFilter(Color.parseColor("#FF6C1D"), PorterDuff.Mode.SRC_IN)
            }

            // 是否显示模版制作的icon选项
            if (moment.iType == 4) {
                requireView().findViewById<ImageView>(R.id.templateMakeIcon).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.templateMakeIcon).visibility = View.GONE
            }
        } else {
            requireView().findViewById<View>(R.id.videoMakeRL).visibility = View.GONE
            requireView().findViewById<View>(R.id.addCommentRl).visibility = View.VISIBLE
        }
    }

    /**
     * Shared by bindMoment, toggleFavor and the favor rollback so the count is always formatted
     * the same way.
     */
    private fun setFavorNumber(favorNumber: Int) {
        requireView().findViewById<TextView>(R.id.favorNumberTv).text = TextResolver.getText(favorNumber)
    }

    /**
     * Prefers the cover URL and falls back to the video URL when the cover is empty. Hidden
     * fragments or a missing moment get no cover.
     */
    private fun loadCover(videoPath: String?, videoCoverPath: String?) {
        if (!isHidden && momentWrap != null) {
            val imageView: ImageView = createCoverView(if (!TextUtils.isEmpty(videoCoverPath)) videoCoverPath else videoPath)
            requireView().findViewById<PreviewVodView>(R.id.vodPlayerView).setCoverView(imageView)
        }
    }

    /**
     * Shows the heart overlay and plays the favor animation; HideAfterAnimationListener hides it
     * again when the animation ends.
     */
    private fun playFavorAnimation(view: View?) {
        if (view == null) {
            return
        }
        view.setBackgroundResource(R.drawable.ic_favor_heart)
        view.visibility = View.VISIBLE
        val anim = AnimationUtils.loadAnimation(context, R.anim.favor)
        anim.setAnimationListener(HideAfterAnimationListener(view))
        view.startAnimation(anim)
    }

    /**
     * Sizes the cover to previewParams, or to the full screen when there are none, and centres it
     * so it covers the same area as the video. CENTER_CROP fills that box without distortion.
     */
    private fun createCoverView(coverImagePath: String?): ImageView {
        val mCoverImageView = ImageView(requireActivity())
        val lp = RelativeLayout.LayoutParams(previewParams?.width ?: DisplayUtil.getScreenWidth(),
                previewParams?.height ?: DisplayUtil.getScreenHeight())
        lp.addRule(RelativeLayout.CENTER_IN_PARENT)
        mCoverImageView.layoutParams = lp
        mCoverImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        if (coverImagePath != null) {
            ImageLoaderFactory.create(this).load(mCoverImageView, coverImagePath, R.drawable.default_cover_bg_no_corner)
        }

        return mCoverImageView
    }

    /**
     * Keeps iOperate and the icon in step; toggleFavor reads iOperate to decide between a like and
     * an unlike.
     */
    private fun dispatchVisibility(favor: Boolean) {
        momentWrap?.iOperate = if (favor) 1 else 0
        requireView().findViewById<ImageView>(R.id.favorIv).isActivated = favor
    }


    /**
     * Returns without playing when hidden, unbound, with no URL at all, or with no performer. The
     * QUIC URL is preferred, and the HTTP URL is used only when the QUIC one is empty.
     */
    private fun playVideoUrl() {
        if (isHidden || momentWrap == null) return
        val videoUrl = momentWrap?.tVideo?.sVideoUrl
        val quickVideoUrl = momentWrap?.tVideo?.sQuicVideoUrl
        if (TextUtils.isEmpty(quickVideoUrl) && TextUtils.isEmpty(videoUrl)) return
        val videoPerformer = performerFetcher?.getVideoPerformer() ?: return
        val playUrl = when {
            !TextUtils.isEmpty(quickVideoUrl) -> {
                quickVideoUrl
            }
            !TextUtils.isEmpty(videoUrl) -> {
                videoUrl
            }
            else -> null
        }
        // When the performer already holds this URL, the player view is told before play is called
        // again.
        if (playUrl != null && playUrl == videoPerformer.currentUrl) {
            requireView().findViewById<PreviewVodView>(R.id.vodPlayerView).onChangeToSameUrl()
        }
        when {
            !TextUtils.isEmpty(quickVideoUrl) -> {
                videoPerformer.play(quickVideoUrl, UrlOption(UrlOption.UrlProto.URL_PROTO_QUIC))
            }
            !TextUtils.isEmpty(videoUrl) -> {
                videoPerformer.play(videoUrl, UrlOption(UrlOption.UrlProto.URL_PROTO_HTTP))
            }
            else -> null
        }
    }

    /**
     * Updates the count and icon at once, then sends the request; the favorStatus observer rolls
     * the change back on failure.
     */
    private fun toggleFavor(force: Boolean) {
        val moment = this.momentWrap ?: return
        //是否可取消
        val isLiked = moment.iOperate > 0
        // A forced like, from a double tap, on an already-liked moment only replays the animation
        // and never unlikes.
        if (isLiked && force) {
            playFavorAnimation(requireView().findViewById(R.id.favorAnimationView))
            return
        }
        // Returns with nothing changed when LoginUtil.getLoginStatus() reports -1.
        if (LoginUtil.getLoginStatus() == -1) {
            return
        }
        val favor = !isLiked

        //处理数字
        if (favor) {
            // The count rises on a like. An unlike lowers it only while it is above 0, so a count
            // of 0 stays at 0.
            playFavorAnimation(requireView().findViewById(R.id.favorAnimationView))
            moment.iFavorNum++
        } else if (moment.iFavorNum > 0) {
            --moment.iFavorNum
        }
        setFavorNumber(moment.iFavorNum)

        // The local state is set before the request so that a rollback from the observer can
        // restore it.
        dispatchVisibility(favor)
        itemViewModel.toggleFavor(favor)
    }

    /**
     * Reuses one dialog, which is reset to the loading message and 0 progress on each START. It is
     * shown only if not already visible.
     */
    private fun showLoadingDialog() {
        if (activity == null) {
            return
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog2(requireActivity())
            loadingDialog?.setCanceledOnTouchOutside(false)
        }

        loadingDialog?.setMessageRes(R.string.loading)
        loadingDialog?.setProgress(0)
        // Cancelling closes the dialog, shows a cancel toast and asks the view model to stop the
        // download.
        loadingDialog?.setOnCancelListener { dialog ->
            dismissLoadingDialog()
            ToastUtil.showInfo(R.string.str_app_cancel_generate)
            itemViewModel.cancelLoad()
        }

        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            loadingDialog?.show()
        }
    }

    /**
     * Ignores progress unless the dialog is showing and the fragment is still attached.
     */
    private fun updateLoadingProgress(progress: Int) {
        if (loadingDialog != null && loadingDialog!!.isShowing && activity != null && isAdded) {
            loadingDialog?.setProgress(progress)
        }
    }

    /**
     * Exceptions from dismiss are swallowed. The dialog object is kept for reuse, unlike
     * componentDialog.
     */
    private fun dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            try {
                loadingDialog?.dismiss()
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Hides the animated view at the end of the animation so the heart overlay does not stay on
     * screen.
     */
    class HideAfterAnimationListener(private val view: View) : Animation.AnimationListener {

        override fun onAnimationEnd(animation: Animation) {
            view.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation) {}

        override fun onAnimationStart(animation: Animation) {}
    }

    /**
     * Each report puts the moment id in v1, the mapped source in v2 when there is one, the viewer
     * uid in v4 only for category entry, and the source name in v3. This one adds the seconds as
     * v5 and also reports the play to the view model.
     */
    private fun reportPlayDuration(sec: Int) {
        val extern = HashMap<String?, String?>()
        extern["v1"] = (momentWrap?.lMomId ?: 0).toString()

        var from = getStatisticFrom()
        if (from != null) {
            extern["v2"] = from
            if (enterFrom == "enter_from_category") {
                extern["v4"] = activityViewModel.uid.toString()
            }
        }

        extern["v3"] = VideoStatisticHelper.getSourceName(momentWrap)
        extern["v5"] = sec.toString()

        StatisticsDispatcher.getInstance().onEvent("VideoPlayContinuedDuration", "", extern)
        // Missing moment fields are sent as 0 or "".
        itemViewModel.reportPlay(sec, momentWrap?.lMomId ?: 0, momentWrap?.sMaterialId ?: "", momentWrap?.sMaterialType ?: "")
    }

    /**
     * Called only from the favorStatus observer for a successful like.
     */
    private fun reportLikeSuccess() {
        val maps = HashMap<String?, String?>()
        maps["v1"] = (momentWrap?.lMomId ?: 0).toString()

        val from = getStatisticFrom()
        if (from != null) {
            maps["v2"] = from
            if (enterFrom == "enter_from_category") {
                maps["v4"] = activityViewModel.uid.toString()
            }
        }
        maps["v3"] = VideoStatisticHelper.getSourceName(momentWrap)

        StatisticsDispatcher.getInstance().onEvent("VideoPlayLikeSuccess", "", maps)
    }

    /**
     * Sent on each save click, whether or not a download started.
     */
    private fun reportSaveClick() {
        val extern = HashMap<String?, String?>()
        extern["v1"] = (momentWrap?.lMomId ?: 0).toString()

        var from = getStatisticFrom()
        if (from != null) {
            extern["v2"] = from
            if (enterFrom == "enter_from_category") {
                extern["v4"] = activityViewModel.uid.toString()
            }
        }
        extern["v3"] = VideoStatisticHelper.getSourceName(momentWrap)

        StatisticsDispatcher.getInstance().onEvent("VideoPlayPreviewSaveClick", "", extern)
    }

    /**
     * Also sends the video duration as v7, or 0 when it is missing.
     */
    private fun reportPlayClick() {
        val extern = HashMap<String?, String?>()
        extern["v1"] = (momentWrap?.lMomId ?: 0).toString()

        var from = getStatisticFrom()
        if (from != null) {
            extern["v2"] = from
            if (enterFrom == "enter_from_category") {
                extern["v4"] = activityViewModel.uid.toString()
            }
        }

        extern["v3"] = VideoStatisticHelper.getSourceName(momentWrap)
        extern["v7"] = (momentWrap?.tVideo?.iDuration ?: 0).toString()
        StatisticsDispatcher.getInstance().onEvent("VideoPlayClick", "", extern)
    }

    /**
     * Maps the enter source to a statistics name: status, mixed, video, user for me, favor or
     * message, and push. Anything else, including the default "none", gives null.
     */
    private fun getStatisticFrom(): String? {
        var from = if (enterFrom == "enter_from_status") {
            "status"
        } else if (enterFrom == "enter_from_category") {
            "mixed"
        } else if (enterFrom == "enter_from_popular") {
            "video"
        } else if (enterFrom == "enter_from_me"
                || enterFrom == "enter_from_favor"
                || enterFrom == "enter_from_message") {
            "user"
        } else if (enterFrom == "enter_from_push") {
            "push"
        } else {
            null
        }
        return from
    }


    /**
     * True only for a bound moment of type 0 or 4, the two types that onClick handles for
     * make-same.
     */
    private fun isMakeableType(): Boolean {
        return if ((momentWrap != null && momentWrap?.iType == 0)
                    || (momentWrap != null && momentWrap?.iType == 4)) {
            true
        } else {
            false
        }
    }

    /**
     * Handles only successful results for request code 880, the picker opened by the component
     * SUCCESS branch. It needs the template config and helper still loaded in the view model.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == 880) {
            val uriResources = ComponentRegistry.getComponent(IMediaPicker::class.java)?.parseImageResults(880, resultCode, data)
            if (uriResources != null && uriResources.isNotEmpty()) {
                val config = itemViewModel.getLoadedComponents()?.first
                val prepareHelper = itemViewModel.getLoadedComponents()?.second
                if (activity != null && config != null && prepareHelper != null) {
                    val selectList = mutableListOf<Pair<String?, Int?>>()
                    for (resource in uriResources) {
                        // Resources with a null or empty path are dropped. Each kept item pairs
                        // its path with its resource type, in picker order.
                        if (resource != null && resource.uri != null && !TextUtils.isEmpty(resource.uri.path)) {
                            selectList.add(Pair(resource.uri.path, resource.resourceType))
                        }

                    }
                    ComponentRegistry.getComponent(TemplateService::class.java).launchTemplateMakerWithSame(activity!!, config, prepareHelper, selectList)
                }
            }
        }
    }

    /**
     * Set when the component download starts and read when it ends to compute consumeTime.
     */
    private var downloadStartTime: Long = 0L
    /**
     * Created on demand and set to null on dismiss, so each component download gets a new dialog.
     */
    private var componentDialog: LoadingDialog2? = null

    /**
     * Points the download service at the ".materialComponent" cache folder before loading the
     * template config. Without storage permission it first asks, with request code 111, and a
     * denial does nothing.
     */
    private fun downloadComponent(materialId: String) {
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    111, Runnable {
                val downloadService = ComponentRegistry.getComponent(ComponentDownloadService::class.java)
                if (downloadService != null) {
                    val saveFile = AppCacheFileUtil.getCacheFileByName(".materialComponent")
                    downloadService.setDefaultSaveRootPath(saveFile?.absolutePath)
                }
                itemViewModel.loadTemplateConfig(materialId)
            },
                    Runnable {

                    })
        } else {
            val downloadService = ComponentRegistry.getComponent(ComponentDownloadService::class.java)
            if (downloadService != null) {
                val saveFile = AppCacheFileUtil.getCacheFileByName(".materialComponent")
                downloadService.setDefaultSaveRootPath(saveFile?.absolutePath)
            }
            itemViewModel.loadTemplateConfig(materialId)
        }
    }

    /**
     * Returns when detached. The cancel listener closes the dialog and cancels the template
     * download, which leads to the CANCEL status.
     */
    private fun showComponentDialogWithLoading() {
        val activity: FragmentActivity = activity ?: return
        if (componentDialog == null) {
            componentDialog = LoadingDialog2(activity)
            componentDialog?.setCanceledOnTouchOutside(false)
        }
        componentDialog?.setMessageRes(R.string.str_component_try_loading)
        componentDialog?.setProgress(0)
        componentDialog?.setOnCancelListener {
            dismissComponentDialogSafely()
            // Cancel it
            itemViewModel.cancelTemplateDownload()
        }
        componentDialog?.show()
    }

    /**
     * Keeps the progress from going backward: after START sets 5, a LOADING value of 0.02, which
     * is 2, leaves 5 shown, while 0.4 moves it to 40.
     */
    private fun updateComponentProgressValue(process: Int) {
        if (componentDialog != null && componentDialog!!.isShowing && activity != null && isAdded) {
            val max = Math.max(componentDialog!!.getProgress(), process)
            componentDialog?.setProgress(max)
        }
    }

    /**
     * Swallows dismiss exceptions and clears the reference only when the dialog was showing.
     */
    private fun dismissComponentDialogSafely() {
        if (componentDialog != null && componentDialog!!.isShowing) {
            try {
                componentDialog?.dismiss()
            } catch (e: Exception) {
            }
            componentDialog = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Puts the enter source and the Serializable moment into the arguments, which onCreate reads
     * back under the same keys.
     */
    companion object PreviewFragmentFactory {
        @JvmStatic
        fun newInstance(enterFrom: String, moment: MomentWrap): VideoPreviewFragment {
            val fragment = VideoPreviewFragment()
            val arguments = Bundle()
            arguments.putString("key_enter_source", enterFrom)
            arguments.putSerializable("key_moment_wrap", moment)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Null results are ignored; true and false show the success and failure toasts.
     */
    object SaveResultObserver : Observer<Boolean?> {
        override fun onChanged(saved: Boolean?) {
            showSaveResult(saved)
        }

        private fun showSaveResult(saved: Boolean?) {
            if (saved == null) {
                return
            }
            if (saved) {
                ToastUtil.showSuccess(R.string.str_save_success)
            } else {
                ToastUtil.showError(R.string.str_save_image_fail)
            }
        }
    }

    /**
     * Reads the arguments before any view work, so momentWrap and enterFrom are set when initView
     * and bindListeners run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterFrom = arguments?.getString("key_enter_source") ?: enterFrom
        // Throws if the arguments lack a MomentWrap under "key_moment_wrap", because of the
        // non-null cast.
        momentWrap = arguments?.getSerializable("key_moment_wrap") as MomentWrap
        // Gives the item view model the moment that its download, favor and report calls act on.
        itemViewModel.moment = momentWrap
        activityViewModel = ViewModelProviders.of(activity!!).get(VideoPreviewViewModel::class.java)

        // Taken from the shared activity ViewModel, so every preview page uses the same guide
        // manager.
        guideManager = activityViewModel.previewGuideManager
    }
}
