/*
 * Plays one moment's video on a player page, with share, save and post actions. Arguments supply
 * the entry source and the moment. A cover sized to the screen goes on the player view first, then
 * a performer from the host activity is attached and playback starts, preferring the QUIC URL over
 * the HTTP one. The view model's load status drives a progress dialog, which a main-thread handler
 * advances on a timer until real progress or a final status arrives. The play start time is kept
 * so that, when the page turns invisible, the watched seconds are reported and playback paused.
 */
package com.ai.fly.video.look

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.statistic.StatisticJson
import com.ai.fly.base.statistic.StatisticsDispatcher
import com.ai.fly.base.widget.LoadingDialog2
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.common.mvvm.LoadStatus
import com.ai.fly.login.LoginService
import com.ai.fly.utils.ImageLoaderFactory
import com.ai.fly.video.BaseVideoFragment
import com.ai.fly.video.IVideoPerformerFetcher
import com.ai.fly.video.R
import com.ai.fly.video.bean.EditTemplate
import com.ai.fly.video.share.VideoShareDialog
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.ClickGuard
import com.dralavo.commonutil.util.HashUtil
import com.dralavo.commonutil.util.ToastUtil
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.dralavo.yyvodplayer.size.SizeCalculator
import com.dralavo.yyvodplayer.ui.StandardVodView
import com.yy.transvod.yyplayer.UrlOption
import java.io.File

/**
 * Playback depends on the host activity implementing IVideoPerformerFetcher; without it the cover
 * is still shown but no video plays.
 */
class VideoLookFragment : BaseVideoFragment(), View.OnClickListener {
    /**
     * Created lazily on first access and scoped to this fragment, so the observers in initViews
     * and the click handlers share one instance.
     */
    val viewModel: VideoLookItemViewModel by lazy {
        ViewModelProviders.of(this)
            .get(VideoLookItemViewModel::class.java)
    }

    companion object Factory {
        @JvmStatic
        fun newInstance(enterFrom: String, momentWrap: MomentWrap): VideoLookFragment {
            val fragment = VideoLookFragment()
            val bundle = Bundle()
            bundle.putString("key_enter_source", enterFrom)
            bundle.putSerializable("key_moment_wrap", momentWrap)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Readable from outside but set only from the arguments in onCreate and again in bindMoment.
     */
    var momentWrap: MomentWrap? = null
        private set
    /**
     * Defaults to "none" when the argument is absent; getEnterFromValue maps it to a statistics
     * label.
     */
    private var enterFrom = "none"
    private var videoPerformerFetcher: IVideoPerformerFetcher? = null
    private var progressDialog: LoadingDialog2? = null
    /**
     * Zero means no play has started, and onInvisible then skips the duration report.
     */
    private var playStartTime: Long = 0

    override fun getLayoutId(): Int = R.layout.video_look_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        // The elvis keeps the "none" default when the bundle or key is missing.
        enterFrom = bundle?.getString("key_enter_source") ?: enterFrom
        momentWrap = bundle?.getSerializable("key_moment_wrap") as MomentWrap
    }

    override fun bindActivity(savedInstanceState: Bundle?) {
        val activity = activity
        // Only such a host supplies a performer; otherwise the field stays null, and
        // getPermissionDelegate and onInvisible skip the player.
        if (activity is IVideoPerformerFetcher) {
            videoPerformerFetcher = activity
        }
    }

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.videoShareIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.downloadIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.postIv).setOnClickListener(this)

        // Both observers follow this fragment's lifecycle, so their callbacks stop once it is
        // destroyed.
        viewModel.loginLiveData.observe(this, SaveResultObserver.instance)
        viewModel.loadStatusLiveData.observe(this, postProgressObserver)
    }

    /**
     * Binding here puts the cover image on the player view; playback itself starts from
     * getPermissionDelegate.
     */
    override fun onFirstStart(savedInstanceState: Bundle?) {
        bindMoment(momentWrap)
    }

    override fun getPermissionDelegate() {
        val performerFetcher = videoPerformerFetcher
        if (performerFetcher != null) {
            val performer = performerFetcher.getVideoPerformer()
            if (performer != null) {
                // onInvisible later subtracts this time to get the watched seconds.
                playStartTime = SystemClock.elapsedRealtime()
                reportPlayClick()
                // A missing width or height is passed as 0, and SizeCalculator.fitSizeToScreen
                // picks the size, read back as [width, height].
                val size = calculateVideoSize(
                    momentWrap?.tVideo?.iWidth ?: 0,
                    momentWrap?.tVideo?.iHeight ?: 0
                )
                val playerView = requireView().findViewById<StandardVodView>(R.id.vodPlayerView)
                // The performer's texture is placed in this page's player view at the computed
                // size; binding the view then lets its controls drive the same performer.
                performer.attachPlayerView(playerView.textureParent, RelativeLayout.LayoutParams(size[0], size[1]))
                performer.bindVideoView(playerView)
                playerView.viewAction = performer
            }
        }
        // Called even when no performer was attached; playVideoUrl returns early in that case.
        playVideoUrl()
        momentWrap?.let {
            // Asks the view model for this moment's status, keyed by lMomId, each time this runs.
            viewModel.queryMomentStatus(it.lMomId)
        }
    }

    override fun onInvisible() {
        var currentTime = SystemClock.elapsedRealtime()
        if (playStartTime != 0L) {
            // Integer division truncates: 2500 ms watched is reported as 2 seconds.
            val durationInSeconds = (currentTime - playStartTime) / 1000
            // The start moves forward instead of resetting to zero, so a later report covers only
            // the time since this one.
            playStartTime = currentTime

            reportPlayDuration(durationInSeconds.toInt())
        }

        val performer = videoPerformerFetcher
        if (performer != null) {
            // Only pauses; the performer stays with the host activity.
            performer.getVideoPerformer()?.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes pending handler ticks so the progress timer does not fire after the fragment is
        // gone.
        postProgressObserver.stopProgress()
    }

    override fun onClick(view: View?) {
        // Taps that ClickGuard flags as too fast are dropped before any action, so a double tap
        // does not open two dialogs or start two posts.
        if (view != null && ClickGuard.isFastClick(view)) {
            return
        }
        when (view?.id) {
            R.id.videoShareIv -> {
                activity?.let {
                    VideoShareDialog.show(
                        it.supportFragmentManager,
                        enterFrom,
                        momentWrap
                    )
                }
            }
            R.id.downloadIv -> {
                momentWrap?.let {
                    // Saving is handed to the view model with the whole moment; the click is
                    // reported whether or not a moment is present.
                    viewModel.checkMomentStatus(it)
                }

                reportPreviewSaveClick()
            }
            R.id.postIv -> {
                // A user who is not logged in is sent to login with the "videoLook" source and
                // nothing is posted; the button must be tapped again afterwards.
                if (!viewModel.isLoggedIn) {
                    ComponentRegistry.getComponent<LoginService>(LoginService::class.java).gotoLogin(
                        activity,
                        "videoLook"
                    )
                    return
                }
                // An already posted moment only gets a toast, so it is not uploaded twice.
                if (viewModel.isLoaded) {
                    ToastUtil.showSuccess(R.string.str_app_had_post_video)
                    return
                }
                val map = HashMap<String, String>()
                map["uid"] =
                    ComponentRegistry.getComponent<LoginService>(LoginService::class.java).uid.toString() + ""
                map["country"] =
                    ComponentRegistry.getComponent<CommonService>(CommonService::class.java).country
                map["country"] =
                    ComponentRegistry.getComponent<CommonService>(CommonService::class.java).country
                map["fromStr"] = "videoLook"
                // The event is sent before postVideo, so it counts even when postVideo returns
                // early for a missing URL or cover path.
                StatisticsManager.getInstance().onEvent("videoLookPostClick", "content", map)
                postVideo()
            }
        }
    }

    /**
     * Created with the fragment so onDestroy can stop its timer.
     */
    private val postProgressObserver = PostProgressObserver()

    /**
     * Inner so it can use the fragment's dialog helpers, view model and momentWrap.
     */
    private inner class PostProgressObserver : Observer<LoadStatus?> {

        // Shown progress from 0 to 100; timer ticks move it up by one, and real progress can only
        // push it higher during one post.
        var progress = 0
        // Last real progress from a LOADING status, as a percentage.
        private var lastProgress = 0

        // Set at START and used to measure how long the post took when it ends.
        private var startTime = 0L

        override fun onChanged(loadStatus: LoadStatus?) {
            onStatusChanged(loadStatus)
        }

        fun stopProgress() {
            // Ticks use only message code 0, so removing those cancels every pending tick.
            handler.removeMessages(0)
        }

        // Advances the shown progress step by step while the post is running
        private val handler = object : Handler(Looper.getMainLooper()) {
            // Each tick adds one, capped at 100, pushes it to the dialog and schedules the next;
            // removing queued ticks first keeps at most one pending.
            override fun handleMessage(msg: Message) {
                if (msg.what == 0) {
                    removeMessages(0)
                    progress++
                    progress = progress.coerceAtMost(100)
                    updateProgressDialog(progress)
                    scheduleNextTick()
                }
            }
        }

        private fun scheduleNextTick() {
            // Pacing slows as progress rises: below 50 a tick comes every 100 to 399 ms, so
            // reaching 50 takes about 12 s on average; from 50 to 74 ticks come every 2 s and from
            // 75 to 94 every 3 s, and at 95 or above no tick is scheduled.
            if (progress < 50) {
                handler.sendEmptyMessageDelayed(0, (100 + Math.random() * 300).toInt().toLong())
            } else if (progress < 75) {
                handler.sendEmptyMessageDelayed(0, 2000)
            } else if (progress < 95) {
                handler.sendEmptyMessageDelayed(0, 3000)
            } else {
                val end = lastProgress
                handler.removeMessages(0)
            }
        }

        fun onStatusChanged(loadStatus: LoadStatus?) {
            // A null status is ignored.
            if (loadStatus == null) return
            when (loadStatus.status) {
                // post succeeded
                LoadStatus.Status.SUCCESS -> {
                    // Success and failure both stop the ticks and close the dialog before
                    // reporting.
                    stopProgress()
                    dismissProgressDialog()
                    ToastUtil.showSuccess(R.string.material_video_post_success)
                    // Milliseconds since START.
                    val timeInterval = SystemClock.elapsedRealtime() - startTime
                    viewModel.reportPostStatus("videoLookPostSuceess", "video_look", timeInterval)
                    reportPostSuccess()
                }

                // post failed
                LoadStatus.Status.FAILED -> {
                    stopProgress()
                    dismissProgressDialog()
                    ToastUtil.showFailure(R.string.material_video_post_fail)
                    val timeInterval = SystemClock.elapsedRealtime() - startTime
                    // A missing video URL is reported as an empty string, along with the elapsed
                    // time and the status's error.
                    viewModel.reportPostError(momentWrap?.tVideo?.sVideoUrl ?: "",
                        "video_look", timeInterval, loadStatus.error)
                    viewModel.reportPostStatus("videoLookPostFail", "video_look", timeInterval)
                }

                // post started
                LoadStatus.Status.START -> {
                    // START resets the timer and the shown progress, so a new post begins from 0
                    // even if an earlier one stopped part way.
                    startTime = SystemClock.elapsedRealtime()
                    progress = 0
                    showProgressDialog()
                    // Starts the first tick; later ticks are chained from handleMessage.
                    scheduleNextTick()
                }

                // progress update
                LoadStatus.Status.LOADING -> {
                    // The status's progress is read as a fraction of one: 0.42 becomes 42.
                    lastProgress = (loadStatus.progress * 100).toInt()
                    // Taking the max keeps the bar from moving back: if ticks reached 30 and real
                    // progress is 20, 30 stays shown.
                    progress = Math.max(lastProgress, progress)
                    updateProgressDialog(progress)
                }
            }
        }
    }

    private fun postVideo() {
        // Returns without posting when the moment has no video.
        val video = momentWrap?.tVideo ?: return
        val videoUrl: String = video.sVideoUrl
        // The path is built from the URL alone; whether a cover file exists there is not checked.
        var coverCachePath = getCoverCachePath(videoUrl)

        // Both the URL and the cover path must be non-empty, otherwise nothing is posted.
        if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(coverCachePath)) {
            val videoTemplate = EditTemplate(2, videoUrl, coverCachePath)
            viewModel.postVideo(videoTemplate)
        }
    }

    private fun getCoverCachePath(videoUrl: String): String? {
        var coverCacheFile = AppCacheFileUtil.getCacheFileByName("temp")

        // Null when the temp cache folder is missing or the URL is empty, which makes postVideo
        // skip the post.
        if (coverCacheFile == null || !coverCacheFile.exists() || TextUtils.isEmpty(videoUrl)) {
            return null
        }
        // The file name is derived from the URL through HashUtil.hash, inside the temp cache
        // folder.
        val coverName = "vfly_" + HashUtil.hash(videoUrl) + ".jpg"
        val coverFile = File(coverCacheFile, coverName)
        return coverFile.absolutePath
    }

    private fun showProgressDialog() {

        // Built once and reused for later posts; with no activity attached it stays null and every
        // later call does nothing.
        if (null == progressDialog) {
            progressDialog = activity?.let { LoadingDialog2(it) }
            progressDialog?.setCanceledOnTouchOutside(false)
        }
        progressDialog?.setMessageRes(R.string.str_app_post_video_ing)
        progressDialog?.setProgress(0)
        // Cancelling closes the dialog and cancels the post in the view model; the cancel report
        // passes -1 as the time.
        progressDialog?.setOnCancelListener {
            dismissProgressDialog()
            ToastUtil.showTip(R.string.str_app_cancel_generate)
            viewModel.cancelPost()
            viewModel.reportPostStatus("videoLookPostCancel", "video_look", -1)
        }
        // Prevents calling show on a dialog already visible.
        if (progressDialog?.isShowing != true) {
            progressDialog?.show()
        }
    }

    private fun updateProgressDialog(progress: Int) {
        // Updates only while the dialog is visible and the fragment is attached, so ticks after a
        // dismiss are ignored.
        if (progressDialog?.isShowing == true && isAdded) {
            progressDialog?.setProgress(progress)
        }
    }

    private fun dismissProgressDialog() {
        if (progressDialog?.isShowing == true) {
            // Any exception from dismiss is caught and ignored.
            try {
                progressDialog?.dismiss()
            } catch (ignore: Exception) {
            }
        }
    }

    private fun bindMoment(momentWrap: MomentWrap?) {
        // A null moment leaves the current moment and cover unchanged.
        if (momentWrap == null) return
        this.momentWrap = momentWrap
        val videoUrl = this.momentWrap?.tVideo?.sVideoUrl
        val coverUrl = this.momentWrap?.tVideo?.sCoverUrl
        loadCover(videoUrl, coverUrl)
    }

    private fun loadCover(videoUrl: String?, coverUrl: String?) {
        // A hidden page or a missing moment gets no cover.
        if (isHidden || momentWrap == null) return
        val playerView = requireView().findViewById<StandardVodView>(R.id.vodPlayerView)
        playerView.setCoverView(
            createCoverView(if (!TextUtils.isEmpty(coverUrl)) coverUrl else videoUrl)
        )
    }

    private fun createCoverView(thumbUrl: String?): ImageView {
        val imageView = ImageView(activity)
        // Uses the same size as the attached player texture, centered, so the cover lines up with
        // the video.
        val size = calculateVideoSize(
            momentWrap?.tVideo?.iWidth ?: 0,
            momentWrap?.tVideo?.iHeight ?: 0
        )
        val layoutParams = RelativeLayout.LayoutParams(size[0], size[1])
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        imageView.layoutParams = layoutParams
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // A null URL leaves the image blank; otherwise the default drawable is passed to the
        // loader along with the URL.
        if (thumbUrl != null) {
            ImageLoaderFactory.create(this)
                .load(imageView, thumbUrl, R.drawable.default_cover_bg_no_corner)
        }
        return imageView
    }

    private fun calculateVideoSize(width: Int, height: Int): IntArray {
        return SizeCalculator.fitSizeToScreen(width, height)
    }

    private fun playVideoUrl() {
        // Hidden pages never start playback.
        if (isHidden) return
        val wrap = momentWrap ?: return
        val videoUrl = wrap.tVideo?.sVideoUrl
        val quickUrl = wrap.tVideo?.sQuicVideoUrl

        // At least one of the two URLs must be non-empty.
        if (TextUtils.isEmpty(quickUrl) && TextUtils.isEmpty(videoUrl)) return

        val performer = videoPerformerFetcher?.getVideoPerformer()
        if (performer != null) {

            // A performer that is already playing is left alone, so showing the page again does
            // not restart the video.
            if (!performer.isPlaying()) {
                var urlToPlay: String? = null
                if (!TextUtils.isEmpty(quickUrl)) {
                    urlToPlay = quickUrl
                } else if (!TextUtils.isEmpty(videoUrl)) {
                    urlToPlay = videoUrl
                }
                // When the chosen URL equals the performer's current one, the player view is told
                // before play is called again with it.
                if (urlToPlay != null && urlToPlay == performer.currentUrl) {
                    requireView().findViewById<StandardVodView>(R.id.vodPlayerView).onChangeToSameUrl()
                }
                // The QUIC URL wins over the HTTP one, and each is played with its matching
                // protocol option.
                if (!TextUtils.isEmpty(quickUrl)) {
                    performer.play(quickUrl, UrlOption(UrlOption.UrlProto.URL_PROTO_QUIC))
                } else if (!TextUtils.isEmpty(videoUrl)) {
                    performer.play(videoUrl, UrlOption(UrlOption.UrlProto.URL_PROTO_HTTP))
                }
            }
        }
    }

    private fun reportPlayClick() {
        val eventMap = HashMap<String, String>()
        val v2 = getEnterFromValue()
        if (v2 != null) {
            eventMap["v2"] = v2
        }
        // The duration defaults to "0" when the moment or video is missing.
        eventMap["v7"] = momentWrap?.tVideo?.iDuration?.toString() ?: "0"
        StatisticsDispatcher.getInstance().onEvent("VideoPlayClick", "", eventMap)
    }

    private fun reportPlayDuration(second: Int) {
        val eventMap = HashMap<String, String>()
        val v2 = getEnterFromValue()
        if (v2 != null) {
            eventMap["v2"] = v2
        }
        eventMap["v5"] = second.toString()
        StatisticsDispatcher.getInstance().onEvent("VideoPlayContinuedDuration", "", eventMap)
    }

    private fun reportPreviewSaveClick() {
        val eventMap = HashMap<String, String>()
        val v2 = getEnterFromValue()
        if (v2 != null) {
            eventMap["v2"] = v2
        }
        StatisticsDispatcher.getInstance().onEvent("VideoPlayPreviewSaveClick", "", eventMap)
    }

    /**
     * Report video post success
     */
    fun reportPostSuccess() {
        // Sent with v3 set to "local" through the onEvent overload that takes a context.
        val json = StatisticJson.buildJson("v3", "local")
        StatisticsDispatcher.getInstance()
            .onEvent(context, "VideoPostSuceess", json)
    }

    // Get from source for statistics
    private fun getEnterFromValue(): String? {
        // Sources not listed, including the "none" default, give null, and callers then leave v2
        // out of the event map.
        var v2: String? = null
        if (enterFrom == "enter_from_status") {
            v2 = "status"
        } else if (enterFrom == "enter_from_category") {
            v2 = "mixed"
        } else if (enterFrom == "enter_from_popular") {
            v2 = "video"
        } else if (enterFrom == "enter_from_me" || enterFrom == "enter_from_favor" || enterFrom == "enter_from_message") {
            v2 = "user"
        } else if (enterFrom == "enter_from_push") {
            v2 = "push"
        }
        return v2
    }

    /**
     * One shared instance serves every fragment; it holds no state of its own.
     */
    private class SaveResultObserver : Observer<Boolean?> {
        companion object {
            val instance = SaveResultObserver()
        }

        override fun onChanged(aBoolean: Boolean?) {
            handleSaveResult(aBoolean)
        }

        fun handleSaveResult(aBoolean: Boolean?) {
            // Null values are ignored; true shows a success toast and false a failure toast.
            if (null == aBoolean) return
            if (aBoolean) {
                ToastUtil.showSuccess(R.string.str_save_success)
            } else {
                ToastUtil.showFailure(R.string.str_save_image_fail)
            }
        }
    }
}
