/*
 * Runs a camera capture screen. It sets up a VideoRecorder on a zoomable surface, applies an
 * effect filter chosen from the shared VideoRecordModel's camera info, and turns a record press
 * into a permission request, an optional countdown, and then either a video segment or a single
 * preview snapshot. The fragment observes the model's LiveData (state, durations, shadow and
 * first-frame paths, camera info) to reshape its controls, while recorder callbacks (progress,
 * snapshots, face status, camera events) write back into the model. A main-looper Handler carries
 * UI updates, filter events and a 30-second preview timeout, and Rx timers add smoothed or
 * simulated progress. When the model reaches FINISH with the countdown flag still set, onStop
 * completes the output, converting it to GIF when asked, and passes the current path to
 * recordListener.
 */
package com.yy.bi.videoeditor.record

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.basesdk.login.LoginHelper
import com.bi.basesdk.util.BitmapSaveUtil
import com.bi.basesdk.util.DensityUtil2
import com.bi.baseui.animatorview.CameraFocusAnimatorView
import com.bi.baseui.basecomponent.BaseFragment
import com.bi.baseui.dialog.ConfirmDialog
import com.bi.baseui.dialog.ProgressLoadingDialog
import com.bi.baseui.utils.RequestPermissionHelper
import com.bi.utils.PermissionUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.zalsaza.api.common.CommonConfig
import com.zalsaza.api.config.AspectRatioType
import com.zalsaza.api.config.ResolutionType
import com.zalsaza.api.videorecord.CameraDataUtils
import com.zalsaza.api.videorecord.IAudioRecordListener
import com.zalsaza.api.videorecord.IPreviewSnapshotListener
import com.zalsaza.api.videorecord.IVideoPreviewListener
import com.zalsaza.api.videorecord.IVideoRecordListener
import com.zalsaza.api.videorecord.MediaRecordErrorListener
import com.zalsaza.api.videorecord.VideoRecorder
import com.zalsaza.facedetection.IFaceDetectionListener
import com.zalsaza.gpuimagefilter.filter.MaskVideoFilter
import com.zalsaza.gpuimagefilter.utils.FilterIds
import com.zalsaza.gpuimagefilter.utils.FilterKeys
import com.zalsaza.mediarecord.VideoRecordException
import com.zalsaza.toolbox.camera.core.CameraPreviewInfo
import com.zalsaza.toolbox.camera.core.ICameraEventCallback
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.bean.EffectConfigBean
import com.yy.bi.videoeditor.bean.VideoEditBean
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.orangefilter.OfFilterConfig
import com.yy.bi.videoeditor.record.ui.EffectRecordButton
import com.yy.bi.videoeditor.record.ui.RecordTips
import com.yy.bi.videoeditor.record.ui.ScaleVideoSurfaceView
import com.yy.bi.videoeditor.record.ui.SnapshotAdapter
import com.yy.bi.videoeditor.util.EffectUtils
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.CommonUtils
import com.yy.mobile.util.VersionUtil
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToLong
import tv.athena.klog.api.KLog
import tv.athena.util.common.FileUtils
import tv.athena.util.common.ScreenUtils
import tv.athena.util.toast.ToastUtil

/**
 * The fragment registers itself as every recorder listener in initRecordView and detaches each one
 * in onDestroy before the recorder is released, so recorder callbacks reach it only between those
 * two points.
 */
class EffectRecordFragment : BaseFragment(), View.OnClickListener, IAudioRecordListener, IPreviewSnapshotListener,
    IVideoRecordListener, MediaRecordErrorListener, IFaceDetectionListener, ICameraEventCallback {

    companion object {
        private const val TAG = "EffectRecordFragment"

        /**
         * What codes for the main-thread handler below. MSG_DIALOG_DISMISS is the preview timeout
         * that startPreview posts with a delay; the other codes are sent immediately.
         */
        private const val MSG_DIALOG_DISMISS = 0
        private const val MSG_SHOW_FACE_TIP = 1
        private const val MSG_HIDE_FACE_TIP = 2
        private const val MSG_UPDATE_TIME = 3
        private const val MSG_UPDATE_FILTER_EVENT = 4

        /**
         * Compared with recordModel.inputBean?.type. The open_camera type gets first-use tips, the
         * cancel text and the back button; the camera type hides the record button and starts
         * capture on its own through hideLoadingDialog.
         */
        private const val TYPE_OPEN_CAMERA = "open_camera"
        private const val TYPE_CAMERA = "camera"
    }

    /**
     * Called on the handler's looper by notifyRecordFinished, with the model's recordMode as
     * requestId and the video path at the current index, which is null when no path is stored
     * there.
     */
    interface EffectRecordListener {

        fun onRecordFinished(requestId: Int, outputPath: String?)

    }

    /**
     * videoRecord and loadingDialog2 are created in initRecordView and recordModel in
     * observeViewModel; any lifecycle method that runs before onViewCreated would throw on them.
     */
    private lateinit var videoRecord: VideoRecorder
    private lateinit var recordModel: VideoRecordModel
    private lateinit var loadingDialog2: ProgressLoadingDialog

    /**
     * Stops the teardown in onDestroy from running a second time.
     */
    private var destroyed: Boolean = false
    /**
     * The first onResume only sets this flag because initRecordView has just started the preview;
     * later resumes call videoRecord.onResume instead. It also keeps the camera-info observer from
     * applying the filter a second time before the first resume.
     */
    private var firstResumed: Boolean = false
    /**
     * Set once the preview reports onStart and cleared by the timeout; hideLoadingDialog uses it
     * to decide whether to record now or later.
     */
    private var previewStarted: Boolean = false
    /**
     * Set when a capture is requested before the preview is running; the preview's onStart clears
     * it and replays the request as a click on the record button.
     */
    private var pendingClick = false

    private var tipsDisposable: Disposable? = null
    /**
     * Shared by startFakeProgress (video) and onScreenSnapshot (photo); each disposes of the
     * other's timer before starting its own.
     */
    private var fakeProgressTimer: Disposable? = null
    /**
     * Displayed progress in seconds. MSG_UPDATE_TIME only ever raises it, so real and simulated
     * updates cannot move it backwards.
     */
    private var progress: Float = 0f

    private lateinit var snapshotAdapter: SnapshotAdapter
    var recordListener: EffectRecordListener? = null

    /**
     * Sent as key2 with each statistics event this fragment reports.
     */
    var inputSource: String = "0"

    /**
     * Time of the last accepted face status, used to accept at most one status every 200 ms.
     */
    private var lastFaceTime = 0L
    /**
     * Incremented each time a mask-video recording becomes prepared and sent with that start's
     * filter update: 0 for the first, then 1, and so on.
     */
    private var snapshotCount = 0
    /**
     * Set by startCountDown and cleared when a photo completes, on a resume outside state NONE, or
     * in onStop. While it is set, record presses and the automatic capture path are ignored.
     */
    internal var countDownActive = AtomicBoolean()

    /**
     * All UI changes and filter updates pass through this main-looper handler, so they run on the
     * UI thread in the order they were posted.
     */
    private val handler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        when (msg?.what) {
            MSG_SHOW_FACE_TIP -> {
                // view is null once the view is destroyed; the safe calls then make the message do
                // nothing.
                view?.findViewById<View>(R.id.effect_record_face_detect)?.visibility = View.VISIBLE
            }
            MSG_HIDE_FACE_TIP -> {
                view?.findViewById<View>(R.id.effect_record_face_detect)?.visibility = View.INVISIBLE
            }
            MSG_UPDATE_FILTER_EVENT -> {
                // Wraps the event number from arg1 in an OfFilterConfig, stores its JSON under the
                // filter-message key, and places that map under key 8 of the extra parameters
                // passed to the current filter.
                val data = HashMap<String, String>()
                val ofEvent = OfFilterConfig()
                ofEvent.index = msg.arg1
                data[FilterKeys.KEY_FILTER_MESSAGE] = ofEvent.toJson()
                val extraParam = HashMap<Int, Any>()
                extraParam[8] = data
                videoRecord.recordFilterSessionWrapper?.updateFilterConf(filterId, extraParam)
            }
            MSG_UPDATE_TIME -> {
                // arg1 is in milliseconds. Example: if progress is 1.3 and a real update arrives
                // with 1200, it stays 1.3; an update with 1500 raises it to 1.5.
                progress = progress.coerceAtLeast(msg.arg1 / 1000f)
                recordModel.updateProgress(progress)
                KLog.d(TAG, "current progress = $progress")
            }
            // Reached only when the preview has not started within 30 s of startPreview: the
            // screen shows the can't-open-camera toast and closes the activity.
            MSG_DIALOG_DISMISS -> {
                loadingDialog2.dismissLoading()
                previewStarted = false
                ToastUtil.showToast(R.string.fb_can_not_open_camera)
                activity?.finish()
            }
        }
        // Returning true marks every message as handled by this callback.
        true
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_effect_record, container, false)
    }

    /**
     * observeViewModel has to run first because initRecordView reads recordModel. The LiveData
     * observers registered there fire only once the fragment is started, after initRecordView has
     * created videoRecord.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        initRecordView()
        initClickListeners()
        Property().run {
            putString("key1", "0")
            putString("key2", inputSource)
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13603", "0003", this)
        }
    }

    private fun observeViewModel() {
        // The model is scoped to the activity, so every caller inside the same activity gets this
        // instance. activity!! throws if the fragment is not attached.
        recordModel = ViewModelProviders.of(activity!!).get(VideoRecordModel::class.java)
        recordModel.durations.observe(this, Observer {
            // Takes the duration of the current segment, or 0 when the list or that index is
            // missing. For video or GIF output the button shows it as a fraction of
            // record_duration, using 1000 when that is unset; for photo output it divides by 1000.
            val progress = it?.getOrNull(recordModel.index) ?: 0f
            KLog.d(TAG, "progress = $progress")
            if (recordModel.isVideoOrGifOutput()) {
                view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.progress = progress / (recordModel.getCameraInfo()?.record_duration?.toFloat() ?: 1000f)
            } else {
                view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.progress = progress / 1000f
            }
        })
        recordModel.stateLiveData.observe(this, Observer {
            // In state NONE the switch button appears if the camera info allows it, and the delete
            // button appears only when index is not 0. In every other state the delete button is
            // hidden.
            if (it == RecordState.NONE) {
                if (recordModel.getCameraInfo()?.switch_camera == true) {
                    view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.VISIBLE
                }
                if (recordModel.index != 0) {
                    view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility = View.INVISIBLE
                }
            } else {
                view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility = View.INVISIBLE
            }
            val record = it == RecordState.RECORDING
            requireView().findViewById<EffectRecordButton>(R.id.effect_record_button).recording = record
            // Starting to record resets the recorder's start time and hides the shadow image. For
            // video or GIF output it also hides the navigation controls so they cannot be used
            // mid-segment.
            if (record) {
                videoRecord.setRecordStartTime(0)
                requireView().findViewById<ImageView>(R.id.effect_record_shadow_img).visibility = View.INVISIBLE
                if (recordModel.inputBean?.type == TYPE_OPEN_CAMERA && recordModel.isVideoOrGifOutput()) {
                    requireView().findViewById<TextView>(R.id.effect_record_cancel_text).visibility = View.VISIBLE
                }
                if (recordModel.isVideoOrGifOutput()) {
                    view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.INVISIBLE
                    view?.findViewById<ImageView>(R.id.effect_record_back_button)?.visibility = View.INVISIBLE
                    view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.INVISIBLE
                    view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.visibility = View.INVISIBLE
                }
            } else {
                view?.findViewById<ImageView>(R.id.effect_record_shadow_img)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.effect_record_cancel_text)?.visibility = View.INVISIBLE
                if (recordModel.inputBean?.type == TYPE_OPEN_CAMERA) {
                    view?.findViewById<ImageView>(R.id.effect_record_back_button)?.visibility = View.VISIBLE
                }
                // The thumbnail strip returns only when more than one camera entry exists; a null
                // list counts as one.
                if ((recordModel.inputBean?.multiCameraInfo?.size ?: 1) > 1) {
                    view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.visibility = View.VISIBLE
                }
            }
            // Reaching FINISH stops the recorder through stopRecordSession; any other state clears
            // the finished look on the button.
            if (it == RecordState.FINISH) {
                view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.recordFinish = true
                stopRecordSession()
            } else {
                view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.recordFinish = false
            }
        })
        recordModel.shadowPaths.observe(this, Observer {
            // For camera info that enables the shadow, the first shadow path is drawn as an
            // overlay. A null list loads null into the ImageView.
            if (recordModel.getCameraInfo()?.enable_shadow == true) {
                Glide.with(requireView())
                    .load(it?.firstOrNull())
                    .fitCenter()
                    .into(requireView().findViewById<ImageView>(R.id.effect_record_shadow_img))
            }
            val list = mutableListOf<String>()
            // Rebuilds the strip with one entry per camera entry, using an empty string where no
            // first-frame path exists for that index. Example: 3 entries and 1 stored path give
            // [path, "", ""].
            recordModel.inputBean?.multiCameraInfo?.forEachIndexed { index, _ ->
                val path = recordModel.firstFramePaths.value?.getOrNull(index)
                if (path == null) {
                    list += ""
                } else {
                    list += path
                }
            }
            snapshotAdapter.setNewData(list)
            view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.scrollToPosition(snapshotAdapter.selectedCount)
        })
        if (recordModel.inputBean?.type == TYPE_CAMERA) {
            requireView().findViewById<EffectRecordButton>(R.id.effect_record_button).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.effect_record_back_button).visibility = View.INVISIBLE
        }
        // Fires whenever the model publishes camera info, for example when it moves to the next
        // entry, and reapplies the settings that initRecordView first set from it.
        recordModel.cameraInfoLiveData.observe(this, Observer {
            if (recordModel.isVideoOrGifOutput()) {
                view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.max = recordModel.getCameraInfo()?.record_duration?.toFloat()
                        ?: 1000f
                view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.takeVideo = true
            } else {
                view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.max = 1000f
                view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.takeVideo = false
            }
            // A null front_camera means front. The camera is switched only when its facing is
            // known and differs; before the first camera open the facing is Unknown, and the
            // facing set in initRecordView applies.
            if (recordModel.getCameraInfo()?.front_camera ?: true) {
                if (cameraFacing != CameraDataUtils.CameraFacing.FacingUnknown && cameraFacing != CameraDataUtils.CameraFacing.FacingFront) {
                    videoRecord.switchCamera()
                }
            } else {
                if (cameraFacing != CameraDataUtils.CameraFacing.FacingUnknown && cameraFacing != CameraDataUtils.CameraFacing.FacingBack) {
                    videoRecord.switchCamera()
                }
            }
            if (recordModel.getCameraInfo()?.switch_camera == true) {
                view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.INVISIBLE
            }
            // The recorder receives the reciprocal of the configured speed: speed 2 gives 0.5 and
            // a null speed gives 1.
            videoRecord.setRecordSpeed(1f / (recordModel.getCameraInfo()?.speed ?: 1f))
            // A one-time tip shown only at index 1 of an open_camera flow. The preference is
            // cleared at once so the tip never appears again, and a 3-second timer hides it.
            if (CommonPref.instance().getBoolean("sharedpref_show_tips2", true)
                && recordModel.inputBean?.type == TYPE_OPEN_CAMERA && recordModel.index == 1) {
                CommonPref.instance().putBoolean("sharedpref_show_tips2", false)
                view?.findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.VISIBLE
                view?.findViewById<RecordTips>(R.id.effect_record_tips1)?.visibility = View.INVISIBLE
                tipsDisposable = Flowable.timer(3L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Long> {
                        view?.findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.INVISIBLE
                        tipsDisposable?.dispose()
                    })
            }
            videoRecord.clearBackgroundMusic()
            // Audio recording is switched on only when the model has an audio path, and that path
            // is then set as background music starting at 0. This runs on an IO thread, so it can
            // finish after the observer returns.
            YYTaskExecutor.getIOThreadPool().execute {
                if (recordModel.audioPath == null) {
                    videoRecord.setEnableAudioRecord(false)
                } else {
                    videoRecord.setBackgroundMusic(recordModel.audioPath, 0L, -1L, true, 0L)
                    videoRecord.setEnableAudioRecord(true)
                }
            }
            // A null width or height falls back to the screen size; a width or height of 0 gives
            // 540x960. Because null != 0 holds, a null config still calls setOutputSize with the
            // screen size. A configured 0 leaves the recorder at its reset size, while snapshots
            // use 540x960.
            outputWidth = recordModel.getCameraInfo()?.output_width ?: ScreenUtils.getScreenWidth()
            outputHeight = recordModel.getCameraInfo()?.output_height ?: ScreenUtils.getScreenHeight()
            if (outputWidth == 0 || outputHeight == 0) {
                outputWidth = 540
                outputHeight = 960
            }
            videoRecord.resetOutputSize()
            if (recordModel.getCameraInfo()?.output_width != 0 && recordModel.getCameraInfo()?.output_height != 0) {
                videoRecord.setOutputSize(outputWidth, outputHeight)
            }
            view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.resetZoom()
            if (recordModel.index != 0) {
                view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility = View.INVISIBLE
            }
            handler.sendEmptyMessage(MSG_HIDE_FACE_TIP)
            // Before the first resume, the filter applied in initRecordView is still current, so
            // it is not applied again here.
            if (firstResumed) {
                applyEffectFilter()
            }
        })
        // The adapter starts with one blank entry per camera entry; the shadowPaths observer later
        // replaces these entries.
        view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.run {
            val initData = mutableListOf<String>()
            recordModel.inputBean?.multiCameraInfo?.forEach {
                initData += ""
            }
            setHasFixedSize(true)
            snapshotAdapter = SnapshotAdapter(initData)
            adapter = snapshotAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        recordModel.inputBean?.multiCameraInfo?.let {
            if (it.size > 1) {
                view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.visibility = View.INVISIBLE
            }
        }
        // For the camera type, capture is triggered automatically after layout. The preview is
        // usually not running yet, so hideLoadingDialog sets pendingClick and the capture fires
        // when the preview starts.
        if (recordModel.inputBean?.type == TYPE_CAMERA) {
            view?.findViewById<ConstraintLayout>(R.id.effect_record_rootview)?.let { rootView ->
                rootView.post { hideLoadingDialog() }
            }
        }
    }

    /**
     * Creates the loading dialog and the recorder, configures the recorder from the current camera
     * info, applies the effect filter and starts the preview. The loading dialog must exist before
     * startPreview, whose callbacks dismiss it.
     */
    private fun initRecordView() {
        // Puts the surface above the window's other content, following standard SurfaceView
        // Z-order behaviour.
        view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.setZOrderOnTop(true)
        view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.setZOrderMediaOverlay(true)
        // First-use tip for open_camera flows. It is shown once, then the preference flag is
        // cleared, and it hides itself after 3 s.
        if (CommonPref.instance().getBoolean("sharedpref_show_tips1", true)
            && recordModel.inputBean?.type == TYPE_OPEN_CAMERA) {
            CommonPref.instance().putBoolean("sharedpref_show_tips1", false)
            requireView().findViewById<RecordTips>(R.id.effect_record_tips1).text = getString(R.string.click_to_shot)
            requireView().findViewById<RecordTips>(R.id.effect_record_tips1).visibility = View.VISIBLE
            tipsDisposable?.dispose()
            tipsDisposable = Flowable.timer(3L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                    requireView().findViewById<RecordTips>(R.id.effect_record_tips1).visibility = View.INVISIBLE
                    tipsDisposable?.dispose()
                })
        }
        // The dialog cannot be cancelled and stays up until the preview starts, the camera fails
        // to open, or the timeout closes the screen.
        loadingDialog2 = ProgressLoadingDialog.Builder()
            .text(getString(R.string.loading))
            .width(DensityUtil2.dip2px(150F, context).toInt())
            .height(DensityUtil2.dip2px(100F, context).toInt())
            .cancelable(false)
            .indeterminate(true)
            .build()
            .also {
                it.showLoading(activity, "EffectRecord Dialog")
            }
        videoRecord = VideoRecorder(context, view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview), ResolutionType.R540P)
        outputWidth = recordModel.getCameraInfo()?.output_width ?: ScreenUtils.getScreenWidth()
        outputHeight = recordModel.getCameraInfo()?.output_height ?: ScreenUtils.getScreenHeight()
        if (outputWidth == 0 || outputHeight == 0) {
            outputWidth = 540
            outputHeight = 960
        }
        videoRecord.resetOutputSize()
        if (recordModel.getCameraInfo()?.output_width != 0 && recordModel.getCameraInfo()?.output_height != 0) {
            videoRecord.setOutputSize(outputWidth, outputHeight)
        }
        videoRecord.setAspectRatio(AspectRatioType.ASPECT_RATIO_OTHER, 0, 0)
        // Every recorder callback is routed to this fragment; onDestroy passes null for each one
        // before releasing the recorder.
        videoRecord.setRecordListener(this)
        videoRecord.setAudioRecordListener(this)
        videoRecord.setPreviewSnapshotListener(this)
        videoRecord.setMediaRecordErrorListener(this)
        videoRecord.setFaceDetectionListener(this)
        videoRecord.setCameraEventCallback(this)
        // Only video or GIF output records a stream; photo output relies on a preview snapshot,
        // which onScreenSnapshot turns into the result.
        videoRecord.setVideoRecordEnabled(recordModel.isVideoOrGifOutput())
        videoRecord.setYyVersion(VersionUtil.getLocalName(context))
        if (recordModel.isVideoOrGifOutput()) {
            view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.max = recordModel.getCameraInfo()?.record_duration?.toFloat()
                    ?: 1000f
        } else {
            view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.max = 1000f
        }
        // A null front_camera selects the front camera, matching the rule in the camera-info
        // observer.
        if (recordModel.getCameraInfo()?.front_camera ?: true) {
            videoRecord.setCameraFacing(CameraDataUtils.CameraFacing.FacingFront)
        } else {
            videoRecord.setCameraFacing(CameraDataUtils.CameraFacing.FacingBack)
        }
        if (recordModel.getCameraInfo()?.switch_camera == true) {
            view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.INVISIBLE
        }
        videoRecord.setRecordSpeed(1f / (recordModel.getCameraInfo()?.speed ?: 1f))
        applyEffectFilter()
        CommonConfig.applyDefault()
        CommonConfig.setEnabled(true)
        startPreview()
    }

    /**
     * Despite its name, this starts a capture. With the preview running, it requests permissions
     * only in state NONE and with no countdown active. Without a running preview, it defers the
     * capture through pendingClick.
     */
    fun hideLoadingDialog() {
        if (previewStarted) {
            if (recordModel.stateLiveData.value != RecordState.NONE) {
                return
            }
            if (!countDownActive.get()) {
                requestRecordPermissions()
            }
        } else {
            pendingClick = true
        }
    }

    private fun initClickListeners() {
        view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.effect_record_cancel_text)?.setOnClickListener(this)
        requireView().findViewById<RecordTips>(R.id.effect_record_tips1).setOnClickListener(this)
        view?.findViewById<RecordTips>(R.id.effect_record_tips2)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.effect_record_back_button)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.setOnClickListener(this)
        // A press starts the permission, countdown and record chain unless a countdown is already
        // active. The button's cancel callback discards the last segment.
        view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.pressListener = (object : EffectRecordButton.IRecordPressListener {
            override fun onClick() {
                if (!countDownActive.get()) {
                    requestRecordPermissions()
                }
            }

            override fun onCacnel() {
                recordModel.deleteLastSegment()
            }
        })
        view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.videoViewListener = (object : ScaleVideoSurfaceView.IVideoViewGestureListener {
            override fun onScale(factor: Float) {
                // A maxZoom of 0 means no zoom range, so scaling is ignored. Otherwise the factor
                // scales the maximum: maxZoom 60 with factor 0.5 sets zoom 30.
                val maxZoom = videoRecord.maxZoom
                if (maxZoom == 0) {
                    return
                }
                videoRecord.setZoom((maxZoom * factor).toInt())
            }

            override fun onDoubleTap(ev: MotionEvent?) {
                // A double tap switches cameras only for open_camera flows whose camera info
                // allows switching.
                if (recordModel.getCameraInfo()?.switch_camera == true && recordModel.inputBean?.type == TYPE_OPEN_CAMERA) {
                    videoRecord.switchCamera()
                }
            }

            override fun onSingleTapConfirmed(ev: MotionEvent?) {
                ev?.run {
                    videoRecord.focusAndMetering(ev.x, ev.y, false)
                    view?.findViewById<CameraFocusAnimatorView>(R.id.effect_record_focus_view)?.run {
                        val relativeLayoutParams = layoutParams as ViewGroup.MarginLayoutParams?
                        if (relativeLayoutParams != null) {
                            // Centres the focus view on the tap. Example: a 100x100 view tapped at
                            // (300, 400) gets left and top margins of 250 and 350.
                            relativeLayoutParams.setMargins(ev.x.toInt() - width / 2, ev.y.toInt() - height / 2, 0, 0)
                            layoutParams = relativeLayoutParams
                            playFocusAnimation()
                        }
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Reports the event with key3 set to the one-based segment number. On the first
            // segment with no countdown the screen closes at once; otherwise a confirm dialog
            // appears, and confirming it closes the activity.
            R.id.effect_record_back_button -> {
                Property().run {
                    putString("key1", "0")
                    putString("key2", inputSource)
                    putString("key3", (recordModel.index + 1).toString())
                    HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13603", "0005", this)
                }
                if (recordModel.index == 0 && !countDownActive.get()) {
                    activity?.finish()
                    return
                }
                var content = context?.getString(R.string.delete_last_video)
                var leftButton = context?.getString(R.string.give_up_cancel)
                var rightButton = context?.getString(R.string.give_up_sure)
                // While recording, the dialog asks about giving up the current recording instead
                // of deleting the last video.
                if (recordModel.stateLiveData.value == RecordState.RECORDING) {
                    content = context?.getString(R.string.request_give_up_record)
                    leftButton = context?.getString(R.string.give_up_cancel)
                    rightButton = context?.getString(R.string.give_up_sure)
                }
                ConfirmDialog.Builder()
                    .title(content)
                    .cancelText(leftButton)
                    .confirmText(rightButton)
                    .confirmListener(object : ConfirmDialog.Builder.ConfirmListener() {
                        override fun onConfirm() {
                            activity?.finish()
                        }
                    })
                    .canceledOnTouchOutside(false)
                    .showFullScreen(true)
                    .build()
                    .show(activity)
            }
            R.id.effect_record_tips1 -> {
                view?.findViewById<RecordTips>(R.id.effect_record_tips1)?.visibility = View.INVISIBLE
            }
            R.id.effect_record_tips2 -> {
                view?.findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.INVISIBLE
            }
            R.id.effect_record_switch_camera -> {
                videoRecord.switchCamera()
            }
            // The last segment is removed only after the user confirms.
            R.id.effect_record_delete_button -> {
                ConfirmDialog.Builder()
                    .title(context?.getString(R.string.delete_last_video))
                    .cancelText(context?.getString(R.string.give_up_cancel))
                    .confirmText(context?.getString(R.string.give_up_sure))
                    .confirmListener(object : ConfirmDialog.Builder.ConfirmListener() {
                        override fun onConfirm() {
                            recordModel.deleteLastSegment()
                        }
                    })
                    .canceledOnTouchOutside(false)
                    .showFullScreen(true)
                    .build()
                    .show(activity)
            }
            R.id.effect_record_cancel_text -> {
                // Presses within 500 ms of the previous one are dropped, so one tap cannot delete
                // two segments.
                if (CommonUtils.isFastClick(500L)) {
                    return
                }
                recordModel.deleteLastSegment()
            }
        }
    }

    private fun startCountDown() {
        // The flag is set before anything else, so further presses are ignored while the countdown
        // or the capture is in progress.
        countDownActive.set(true)
        view?.findViewById<RecordTips>(R.id.effect_record_tips1)?.visibility = View.INVISIBLE
        view?.findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.INVISIBLE
        // A count_down of 0 or null records at once. Otherwise a CountdownFragment is added to the
        // countdown container, and its callback receives both that fragment and this one.
        if ((recordModel.getCameraInfo()?.count_down
                ?: 0) == 0) {
            startRecording()
        } else {
            val fragment = CountdownFragment.newInstance(recordModel.getCameraInfo()?.count_down
                    ?: 1)
            fragment.setCountDownListener(CountdownCallback(fragment, this))
            fragmentManager?.beginTransaction()?.add(R.id.effect_record_count_down, fragment)?.commit()
        }
    }

    /**
     * For video or GIF output, this sets a new output path and starts recording; for photo output
     * it only requests a snapshot. Both branches request a first-frame snapshot, which
     * onScreenSnapshot handles according to the state.
     */
    internal fun startRecording() {
        if (recordModel.isVideoOrGifOutput()) {
            videoRecord.setOutputPath(recordModel.createVideoPath())
            // A mask-video filter (type 22) must report onPrepared before recording can start, so
            // the start, the snapshot and the record-start event all move into that callback, and
            // this method returns without reporting the statistics event.
            if (filterId != FilterIds.NO_ID && filterType == 22) {
                videoRecord.recordFilterSessionWrapper.setMaskVideoCallback(filterId, object : MaskVideoFilter.MaskVideoEventCallBack {

                    override fun onPrepared() {
                        val extra = HashMap<Int, Any>().apply {
                            this[64] = 0
                            this[32] = 1
                            this[128] = snapshotCount++
                        }
                        videoRecord.recordFilterSessionWrapper.updateFilterConf(filterId, extra)
                        videoRecord.setRecordStartTime(0)
                        videoRecord.startRecord()
                        // Taken after recording has started, so onScreenSnapshot stores the image
                        // as this segment's first frame.
                        videoRecord.takePreviewSnapshot(recordModel.createFirstFramePath(), outputWidth, outputHeight, 0, 100, false)
                        sendFilterEvent(OfFilterConfig.EVENT_RECORD_START)
                    }
                })
                return
            }
            videoRecord.setRecordStartTime(0)
            videoRecord.startRecord()
            sendFilterEvent(OfFilterConfig.EVENT_RECORD_START)
        }
        videoRecord.takePreviewSnapshot(recordModel.createFirstFramePath(), outputWidth, outputHeight, 0, 100, false)
        Property().run {
            putString("key1", "0")
            putString("key2", inputSource)
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13603", "0004", this)
        }
    }

    /**
     * Filter events go through the handler so they are applied on the main thread, after any
     * filter update already queued.
     */
    private fun sendFilterEvent(which: Int) {
        val msg = Message()
        msg.what = MSG_UPDATE_FILTER_EVENT
        msg.arg1 = which
        handler.sendMessage(msg)
    }

    /**
     * Produces smooth progress between the recorder's real updates. It does nothing while a timer
     * is alive. Each tick, every 100/speed ms, reports limit plus the elapsed ticks. Example: with
     * limit 0.5 and speed 1, the first tick sends 600 ms, shown as 0.6 s; with speed 2 ticks come
     * every 50 ms.
     */
    private fun startFakeProgress(limit: Float) {
        if (fakeProgressTimer?.isDisposed == false) return
        progress = 0f
        fakeProgressTimer = Flowable.interval((100f / (recordModel.getCameraInfo()?.speed ?: 1f)).roundToLong(), TimeUnit.MILLISECONDS)
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Once recording stops, the timer disposes of itself and drops any queued time
                // updates, so a late tick cannot move the bar after the stop.
                if (recordModel.stateLiveData.value == RecordState.RECORDING) {
                    val msg = Message()
                    msg.what = MSG_UPDATE_TIME
                    msg.arg1 = ((it + 1) * 100 + limit * 1000).toInt()
                    handler.sendMessage(msg)
                    KLog.d(TAG, "fake progress = ${it * 100}")
                } else {
                    fakeProgressTimer?.dispose()
                    handler.removeMessages(MSG_UPDATE_TIME)
                }
            }, { it.printStackTrace() })
    }

    /**
     * Hides the face tip and resumes the recorder on every resume after the first; recorder errors
     * are logged, not rethrown.
     */
    override fun onResume() {
        super.onResume()
        handler.sendEmptyMessage(MSG_HIDE_FACE_TIP)
        CommonConfig.applyDefault()
        if (firstResumed) {
            try {
                MLog.info(TAG, "onResume")
                videoRecord.onResume()
            } catch (e: VideoRecordException) {
                MLog.error(TAG, "record onResume() error:", e)
            }
        } else {
            firstResumed = true
        }
        // Coming back in any state other than NONE ends the countdown flag, and a finished model
        // is reset so a new capture can begin.
        if (recordModel.stateLiveData.value != RecordState.NONE) {
            countDownActive.set(false)
            if (recordModel.isFinished) {
                recordModel.reset()
            }
        }
    }

    /**
     * Cancels the button's recording, pauses the recorder and drops pending UI messages, including
     * the preview timeout. Queued filter events stay in the queue.
     */
    override fun onPause() {
        super.onPause()
        view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.cancelRecording()
        videoRecord.onPause()
        handler.removeMessages(MSG_DIALOG_DISMISS)
        handler.removeMessages(MSG_HIDE_FACE_TIP)
        handler.removeMessages(MSG_SHOW_FACE_TIP)
        handler.removeMessages(MSG_UPDATE_TIME)

    }

    override fun onDestroy() {
        super.onDestroy()
        // The first call releases everything; later calls return at once.
        if (destroyed) return
        destroyed = true
        handler.removeMessages(MSG_UPDATE_FILTER_EVENT)
        tipsDisposable?.dispose()
        fakeProgressTimer?.dispose()
        loadingDialog2.dismissLoading()
        videoRecord.clearBackgroundMusic()
        videoRecord.setVideoRecordEnabled(false)
        // Listeners are detached before release so the recorder cannot call back into a destroyed
        // fragment.
        videoRecord.setAudioRecordListener(null)
        videoRecord.setRecordListener(null)
        videoRecord.setFaceDetectionListener(null)
        videoRecord.setCameraEventCallback(null)
        videoRecord.setPreviewSnapshotListener(null)
        videoRecord.setMediaRecordErrorListener(null)
        videoRecord.release()
    }

    /**
     * Arms a 30-second timeout that closes the screen if the preview never starts. onStart cancels
     * the timeout and replays a deferred capture on the main thread. If startPreview throws, only
     * the dialog is dismissed and the timeout stays armed.
     */
    private fun startPreview() {
        handler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 30000)
        try {
            videoRecord.startPreview(object : IVideoPreviewListener {
                override fun onStart() {
                    // 相机预览启动成功
                    handler.removeMessages(MSG_DIALOG_DISMISS)
                    loadingDialog2.dismissLoading()
                    previewStarted = true
                    if (pendingClick) {
                        pendingClick = false
                        YYTaskExecutor.postToMainThread(Runnable {
                            requireView().findViewById<EffectRecordButton>(R.id.effect_record_button).performClick()
                        })
                    }
                }
            })
        } catch (e: VideoRecordException) {
            KLog.e(TAG, e.message.toString())
            loadingDialog2.dismissLoading()
            e.printStackTrace()
        }
    }

    /**
     * NO_ID until the first applyEffectFilter call adds a filter; later calls reuse this id.
     */
    private var filterId = FilterIds.NO_ID
    /**
     * 8 for a plain effect, 22 for a merged-video effect, 20 for a video-list effect; set by
     * applyEffectFilter and checked by startRecording.
     */
    private var filterType = 8
    /**
     * Snapshot size and, when configured, recorder output size; recomputed from camera info in
     * initRecordView and in the camera-info observer.
     */
    internal var outputWidth: Int = 544
    internal var outputHeight: Int = 960

    /**
     * NORMAL_EFFECT uses the bundled template, unpacked on first use; any other effect_path is
     * resolved with the model's audioPath. The uiinfo.conf beside the effect picks the filter
     * type. The filter is added only on the first call, with that call's type. Later calls keep
     * the same filterId and send it the new path.
     */
    private fun applyEffectFilter() {
        val sessionWrapper = videoRecord.recordFilterSessionWrapper
        val config = if (recordModel.getCameraInfo()?.effect_path == "NORMAL_EFFECT") {
            ensureTemplateFilter()
            getDefaultEffectPath()
        } else {
            VideoEditOptions.getResAbsolutePath(recordModel.audioPath, recordModel.getCameraInfo()?.effect_path)
        }
        // A null or missing effect file only logs, so the current filter keeps its earlier
        // configuration.
        if (config != null && FileUtils.isFileExists(config)) {
            Log.d(TAG, "record effect path is $config")
            val configDir = getParentDirectory(config)
            val uiinfoFile = "$configDir/uiinfo.conf"
            val type = EffectUtils.getVideoType(uiinfoFile)
            val extra = HashMap<Int, String>()
            filterType = 8
            if (type == VideoEditBean.VideoType.MERGED_VIDEO) {
                filterType = 22
            } else if (type == VideoEditBean.VideoType.VIDEO_LIST) {
                filterType = 20
                val sections = EffectUtils.getVideoEffectConfigs(uiinfoFile)
                // Section video paths are made absolute against the effect's directory: directory
                // /x/fx with videoPath a.mp4 becomes /x/fx/a.mp4. The list is then sent as JSON
                // under key 64.
                sections?.forEach { section -> section.videoPath = configDir + File.separator + section.videoPath }
                sections?.also {
                    extra[64] = Gson().toJson(it)
                }
            }
            if (filterId == FilterIds.NO_ID) {
                filterId = sessionWrapper.addFilter(filterType, "-1")
            }
            Log.d(TAG, "filterID is $filterId")
            if (extra[1] == config) return
            extra[1] = config
            sessionWrapper.updateFilterConf(filterId, extra)
            // The voice change mode comes from the effect config in the same directory as the
            // effect file.
            sessionWrapper.setVoiceChangeMode(EffectConfigBean.beanWithDirectory(File(config).parent).voiceChangeMode)
            sendFilterEvent(OfFilterConfig.EVENT_EFFECT_APPLIED)
        } else {
            KLog.d(TAG, "effect path is null or not exist, please check it.")
        }
    }

    private fun ensureTemplateFilter() {
        // The asset is unzipped only when the target directory does not exist yet.
        if (!BitmapSaveUtil.isFileExist(getTemplateFilterDir())) {
            BitmapSaveUtil.unzipAsset(context, "template_filter.zip", getTemplateFilterDir())
        }
    }

    private fun getTemplateFilterDir() = "${BasicConfig.getInstance().appContext.filesDir.path}/template_filter"

    private fun getDefaultEffectPath() = "${getTemplateFilterDir()}/effect0.ofeffect"

    private fun getParentDirectory(path: String): String {
        return File(path).parent
    }

    /**
     * Stops the recorder. For video output that is not yet finished, it takes a shadow snapshot;
     * the state is no longer RECORDING, so onScreenSnapshot stores it as a shadow path. It also
     * stops simulated progress.
     */
    private fun stopRecordSession() {
        videoRecord.stopRecord()
        if (recordModel.isVideoOrGifOutput()) {
            if (!recordModel.isFinished) {
                videoRecord.takePreviewSnapshot(recordModel.createShadowPath(), outputWidth, outputHeight, 0, 100, false)
            }
        }
        fakeProgressTimer?.dispose()
        handler.removeMessages(MSG_UPDATE_TIME)
        Property().run {
            putString("key1", "0")
            putString("key2", inputSource)
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13603", "0006", this)
        }
    }

    /**
     * Routes back presses through the back button's click handling and always returns false.
     */
    fun onBackPressed(): Boolean {
        view?.findViewById<ImageView>(R.id.effect_record_back_button)?.performClick()
        return false
    }

    override fun onStart(visible: Boolean) {
    }

    /**
     * Completes the result only when the state is FINISH and the countdown flag is still set; the
     * flag is cleared first so this runs once. A finished model is reset; GIF output is converted
     * with the dialog shown; other output is reported at once.
     */
    override fun onStop(visible: Boolean) {
        val active = countDownActive.get()
        if (recordModel.stateLiveData.value == RecordState.FINISH && active) {
            countDownActive.set(false)
            if (recordModel.isFinished) {
                recordModel.reset()
            } else if (recordModel.isGifOutput()) {
                loadingDialog2.showLoading(activity, "video to gif")
                recordModel.convertToGif(object : IVideoToGifListener {

                    // Success and error both dismiss the dialog and report; after an error the
                    // listener still receives the stored path.
                    override fun onSuccess() {
                        loadingDialog2.dismissLoading()
                        notifyRecordFinished()
                    }

                    override fun onError(errCode: Int, errMsg: String) {
                        loadingDialog2.dismissLoading()
                        notifyRecordFinished()
                    }

                })
            } else {
                notifyRecordFinished()
            }
        }
    }

    /**
     * Re-posts itself to the handler's looper when called from another thread, such as a
     * conversion callback, so the finish event and the listener call always run on the main
     * thread.
     */
    private fun notifyRecordFinished() {
        if (Looper.myLooper() != handler.looper) {
            handler.post {
                notifyRecordFinished()
            }
        } else {
            sendFilterEvent(OfFilterConfig.EVENT_RECORD_FINISH)
            recordListener?.onRecordFinished(recordModel.recordMode, recordModel.videoPaths.value?.getOrNull(recordModel.index))
        }
    }

    /**
     * Progress arrives in seconds. The simulated timer starts from this value if none is running,
     * and the real value is queued in milliseconds; the handler keeps the larger of the real and
     * simulated values.
     */
    override fun onProgress(progress: Float) {
        startFakeProgress(progress)
        KLog.d(TAG, "real progress = $progress")
        val msg = Message().apply {
            what = MSG_UPDATE_TIME
            arg1 = (progress * 1000).toInt()
            obj = true
        }
        handler.sendMessage(msg)
    }

    override fun onVolume(i: Int, i1: Int) {
    }

    override fun onFaceStatus(status: Int) {
        val nowTime = System.currentTimeMillis()
        // Statuses within 200 ms of the last accepted one are dropped without a retry. Only 1 and
        // 2 have an effect.
        if (nowTime > (lastFaceTime + 200)) {
            lastFaceTime = nowTime
            // 状态 1 隐藏人脸提示，状态 2 显示人脸提示
            when (status) {
                1 -> {
                    handler.sendEmptyMessage(MSG_HIDE_FACE_TIP)
                }
                2 -> {
                    handler.sendEmptyMessage(MSG_SHOW_FACE_TIP)
                }
            }
        }
    }

    override fun onScreenSnapshot(requestId: Int, path: String?) {
        // For video output, the state decides where the snapshot goes: during recording it is the
        // first frame, otherwise the shadow. The update is posted to the main thread.
        if (recordModel.isVideoOrGifOutput()) {
            YYTaskExecutor.postToMainThread {
                if (recordModel.stateLiveData.value == RecordState.RECORDING) {
                    recordModel.addFirstFramePath(path)
                } else {
                    recordModel.addShadowPath(path)
                }
            }
        } else {
            // Photo output: a 16 ms timer emits 0, 1, 2 as progress. The second tick, after about
            // 32 ms, reaches 1 and finishes. The snapshot path is stored as video, first frame and
            // shadow, the countdown flag is cleared, and the result is reported.
            fakeProgressTimer?.dispose()
            fakeProgressTimer = Flowable.interval(16L, TimeUnit.MILLISECONDS)
                .map(Function<Long, Float> { it.toFloat() })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    recordModel.updateProgress(it)
                    if (it >= 1f) {
                        fakeProgressTimer?.dispose()
                        countDownActive.set(false)
                        recordModel.addVideoPath(path)
                        recordModel.addFirstFramePath(path)
                        recordModel.addShadowPath(path)
                        notifyRecordFinished()
                    }
                }, { it.printStackTrace() })
        }
    }

    override fun onVideoRecordError(errorCode: Int, message: String?) {
        KLog.e(TAG, "record error, message = $message")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        KLog.d(TAG, "onHiddenChanged, hidden = $hidden")
    }

    /**
     * Unknown until the first camera open; the camera-info observer switches cameras only once
     * this is known.
     */
    private var cameraFacing: CameraDataUtils.CameraFacing = CameraDataUtils.CameraFacing.FacingUnknown
    override fun onCameraOpenSuccess(facing: CameraDataUtils.CameraFacing) {
        KLog.d(TAG, "onCameraOpenSuccess, cameraId = $facing")
        cameraFacing = facing
        if (recordModel.inputBean?.type != TYPE_OPEN_CAMERA) {
        }
    }

    override fun onCameraRelease(facing: CameraDataUtils.CameraFacing) {
        KLog.d(TAG, "onCameraRelease, cameraId = $facing")
    }

    override fun onCameraPreviewParameter(facing: CameraDataUtils.CameraFacing, cameraParameter: CameraPreviewInfo?) {
        KLog.d(TAG, "onCameraPreviewParameter, cameraId = $facing")
    }

    /**
     * Only the dialog is dismissed; the preview timeout stays armed and later closes the screen.
     */
    override fun onCameraOpenFail(facing: CameraDataUtils.CameraFacing, devId: String?) {
        loadingDialog2.dismissLoading()
        KLog.d(TAG, "onCameraOpenFail, cameraId = $facing")
    }

    private fun requestRecordPermissions() {
        // A null isTakeVideo counts as video, so RECORD_AUDIO is requested as well as the camera
        // and storage permissions.
        val permissions = if (recordModel.getCameraInfo()?.isTakeVideo ?: true) {
            arrayOf("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
        } else {
            arrayOf("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE")
        }
        PermissionUtils.permission(true, *permissions)
            .callback(object : PermissionUtils.FullCallback {

                override fun onGranted(permissionsGranted: MutableList<String>?) {
                    // Countdown and recording start only after every requested permission is
                    // granted.
                    startCountDown()
                }

                override fun onDenied(permissionsDeniedForever: MutableList<String>?, permissionsDenied: MutableList<String>?) {
                    // The settings dialog appears when permissionsDenied is null or non-empty,
                    // because ?.isNotEmpty() != false is true for null. An empty list shows
                    // nothing.
                    if (permissionsDenied?.isNotEmpty() != false) {
                        RequestPermissionHelper(activity as Activity).showManualSettingsDialog()
                    }
                }
            })
            .request()
    }
}
