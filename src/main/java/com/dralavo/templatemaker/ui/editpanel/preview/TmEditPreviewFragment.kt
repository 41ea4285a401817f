/*
 * Previews a template's background video inside a child player fragment, with effects the user
 * adds, optional background music and an export path. initViews binds the player and the
 * activity-scoped view model, registers mediaCallback and loads the template file. Once the player
 * reports it is prepared, the callback starts playback, gives the player's filter session to the
 * view model and asks it to add the initial effects. Adding or removing an effect recomputes
 * whether audio frequency data is needed; while it is needed, mediaInfoListener fills rhythm bytes
 * from the player's spectrum on each sample request. initViews must run before any other method
 * here, because the lateinit fields are only set there.
 */
package com.dralavo.templatemaker.ui.editpanel.preview

import android.graphics.Rect
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.biz.base.BaseFragment2
import com.ai.fly.login.LoginService
import com.dralavo.arch.Arch
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.bean.EffectContext
import com.dralavo.templatemaker.bean.EffectWrapper
import com.dralavo.templatemaker.export.ExportObserver
import com.dralavo.templatemaker.export.ExportVideoHandler
import com.dralavo.templatemaker.export.VideoEditBean
import com.dralavo.templatemaker.export.VideoExportBean
import com.dralavo.templatemaker.ui.TemplateMakerViewModel
import com.zalsaza.api.common.f
import com.zalsaza.api.videorecord.IMediaInfoRequireListener
import com.zalsaza.gpuimagefilter.utils.FilterJSonKey
import com.zalsaza.mediaprocess.r
import com.zalsaza.ymrmodel.MediaSampleExtraInfo
import java.io.File
import kotlin.jvm.JvmStatic

class TmEditPreviewFragment : BaseFragment2() {

    companion object Factory {
        @JvmStatic
        fun newInstance() = TmEditPreviewFragment()
    }

    /**
     * Effects currently applied, in the order they were added. Only their needFrequency flags are
     * read here; remove drops the first equal entry.
     */
    private val effectContexts = arrayListOf<EffectContext>()

    /**
     * Mirrors the last result of refreshFrequencyState, and exportVideo copies it into
     * enableRhythm.
     */
    private var frequencyEnabled: Boolean = false

    /**
     * Stays null until setBackgroundMusic runs; export passes it on as audioPath either way.
     */
    private var musicPath: String? = null

    private lateinit var videoPlayerFragment: TmVideoPlayerFragment

    private lateinit var templateMakerViewModel: TemplateMakerViewModel

    private var previewListener: OnPreviewListener? = null

    private lateinit var exportVideoHandler: ExportVideoHandler

    override fun getLayoutId(): Int {
        return R.layout.fragment_tm_edit_preview
    }

    override fun initViews() {
        exportVideoHandler = ExportVideoHandler(activity)

        // The cast throws if the layout has no TmVideoPlayerFragment under this id.
        videoPlayerFragment = childFragmentManager.findFragmentById(R.id.tmVideoPlayerFragment) as TmVideoPlayerFragment
        // Scoped to the activity, so the host and its other fragments share the same view model
        // instance.
        templateMakerViewModel =
            ViewModelProviders.of(activity as FragmentActivity).get(TemplateMakerViewModel::class.java)

        // Registered before the video path is set, so the onPrepared call for that path is not
        // missed.
        videoPlayerFragment.addCallback(mediaCallback)

        f.b()

        val backgroundVideo = templateMakerViewModel.templateFile

        videoPlayerFragment.setVideoPath(backgroundVideo.absolutePath)
    }

    override fun onDestroyView() {
        videoPlayerFragment.removeCallback(mediaCallback)
        // Clears the session the view model received in onPrepared, so it does not keep the
        // destroyed player's session.
        templateMakerViewModel.setPlayerFilterSession(null)
        super.onDestroyView()
    }

    /**
     * Builds a media filter from the music file, attaches it to the player and restarts at 0, so
     * the music and the video begin together.
     */
    fun setBackgroundMusic(musicFile: File) {
        musicPath = musicFile.absolutePath
        val mediaFilter = r(activity)
        mediaFilter.a(musicPath, 0f, 1f, 0)
        videoPlayerFragment.setVideoFilters(mediaFilter)

        videoPlayerFragment.seekTo(0)
    }

    fun addEffect(effectContext: EffectContext?) {
        // The effect is ignored silently unless both the wrapper and its uiInfoConf are non-null.
        val wrapper = effectContext?.wrapper ?: return
        wrapper.uiInfoConf ?: return

        seekTo(0)

        // Added before the refresh, so the new effect's needFrequency flag is counted.
        effectContexts.add(effectContext)
        refreshFrequencyState()

        // 添加坐标变换
        applyMatrixTransform(effectContext.wrapper)
    }

    fun removeEffect(effectContext: EffectContext?) {
        effectContext ?: return
        effectContexts.remove(effectContext)
        refreshFrequencyState()

        // Removes the effect from the player's filter session by its effectId.
        videoPlayerFragment.playerFilterSession.a(effectContext.wrapper.effectId)

        // A paused player draws no new frame, so the last frame is redrawn to make the removal
        // visible.
        if (!videoPlayerFragment.videoView.isPlaying) videoPlayerFragment.renderLastFrame()
    }

    fun isPlaying(): Boolean = videoPlayerFragment.isPlaying()

    fun play() {
        videoPlayerFragment.forceResume()
    }

    fun pause() {
        videoPlayerFragment.pausePlayback()
    }

    fun seekTo(pos: Long) {
        videoPlayerFragment.seekTo(pos)
    }

    // 打开频率监听
    private fun refreshFrequencyState() {
        // True if at least one effect asks for frequency data; a null uiInfoConf counts as false.
        // For example, two effects flagged false and true give true.
        val needFrequencyEnabled = effectContexts.any {
            it.wrapper.uiInfoConf?.needFrequency ?: false
        }
        videoPlayerFragment.setAudioFrequencyEnabled(needFrequencyEnabled)
        if (needFrequencyEnabled) {
            frequencyEnabled = true
            // The listener is attached only while some effect needs frequency data.
            videoPlayerFragment.videoView.setMediaInfoRequireListener(mediaInfoListener)
        } else {
            videoPlayerFragment.videoView.setMediaInfoRequireListener(null)
            frequencyEnabled = false
        }
    }

    fun exportVideo(
        desPath: String,
        desVideoSize: Int,
        cacheTmp: Boolean,
        exportVideoCallback: ExportObserver<String>
    ) {
        Log.d("TmEditPreviewFragment", "outputPath=$desPath")
        val videoExportBean = VideoExportBean().apply {
            // Without cacheTmp, mode keeps the bean's default.
            if (cacheTmp) {
                mode = 1
            }
            // The uid is attached only when a LoginService is available.
            if (Arch.get(LoginService::class.java) != null) {
                extraId = Arch.get(LoginService::class.java).uid
            }
        }
        val videoEditBean = VideoEditBean().apply {
            videoPath = videoPlayerFragment.videoPath
            audioPath = musicPath
            volume = 1f
            speed = 0f
        }
        videoExportBean.enableRhythm = frequencyEnabled
        videoExportBean.editBean = videoEditBean
        videoExportBean.desPath = desPath
        videoExportBean.duration = videoPlayerFragment.duration
        videoExportBean.flags = videoPlayerFragment.duration

        // Any old file at the target path is removed first; the result of delete is not checked.
        val file = File(desPath)
        if (file.exists()){
            file.delete()
        }
        // Uses the preview's filter session, so the export carries the effects currently applied
        // in the preview.
        exportVideoHandler.exportVideo(
            videoPlayerFragment.playerFilterSession,
            videoExportBean,
            exportVideoCallback
        )
    }

    fun cancelExport() {
        exportVideoHandler.clear()
    }

    /**
     * Does nothing if the wrapper has no matrix JSON. Otherwise the JSON goes under key 8 with
     * timestamp 0 and is sent to the session for this effectId; the safe call skips the send if
     * there is no session.
     */
    fun applyMatrixTransform(effectWrapper: EffectWrapper) {
        val params = HashMap<Int, Any?>()
        val matrixParams = HashMap<String, Any?>()
        val matrixInfo = effectWrapper.matrixTransformJson()
        Log.d("TmEditPreviewFragment", "matrixInfo=$matrixInfo")
        if (matrixInfo == null) return

        matrixParams[FilterJSonKey.KEY_FILTER_MESSAGE] = matrixInfo
        matrixParams[FilterJSonKey.KEY_FILTER_MESSAGE_PTSMS] = 0L
        params[8] = matrixParams

        videoPlayerFragment.playerFilterSession?.b(effectWrapper.effectId, params)

        // Redraws when paused so the new transform is visible at once.
        if (!videoPlayerFragment.videoView.isPlaying) videoPlayerFragment.renderLastFrame()
    }

    private val mediaCallback = object : TmVideoPlayerFragment.MediaCallback {
        override fun onPrepared() {
            Log.d("TmEditPreviewFragment", "onPrepared() called")
            val videoRect = Rect()
            val videoView = videoPlayerFragment.videoView
            // Left, top, right and bottom are layout positions relative to the view's parent.
            videoRect.set(
                videoView.left,
                videoView.top,
                videoView.right,
                videoView.bottom
            )
            previewListener?.onVideoRectChanged(videoRect)

            // 设置预览音量
            videoPlayerFragment.setVolumes(0f, 1f)
            videoPlayerFragment.forceStart()

            // The session is handed over only after prepare, when the player can supply it.
            templateMakerViewModel.setPlayerFilterSession(videoPlayerFragment.playerFilterSession)

            // Runs after the session is set, so the initial effects have a session to target.
            templateMakerViewModel.addInitEffects()
        }

        override fun onStartPlay() {
            Log.d("TmEditPreviewFragment", "onStartPlay() called")
            // readyState is true while playback runs and false once it stops.
            templateMakerViewModel.readyState.value = true
        }

        override fun onRenderStart() {
            Log.d("TmEditPreviewFragment", "onRenderStart() called")
        }

        override fun onStopPlay() {
            Log.d("TmEditPreviewFragment", "onStopPlay() called")
            templateMakerViewModel.readyState.value = false
        }

        override fun faceMeshAvatarLoaded() {
            Log.d("TmEditPreviewFragment", "faceMeshAvatarLoaded() called")
        }

        override fun onProgress(curTime: Long, duration: Long) {}
    }

    private val mediaInfoListener = object : IMediaInfoRequireListener {
        override fun onRequireMediaInfo(info: MediaSampleExtraInfo?) {
            // The overload without a position fills in the player's current position and
            // delegates; the position is not used further down.
            onRequireMediaInfo(info, videoPlayerFragment.currentPosition.toLong())
        }

        override fun onRequireMediaInfo(info: MediaSampleExtraInfo?, pos: Long) {
            fillRhythmFrequency(info)
        }
    }

    private fun fillRhythmFrequency(info: MediaSampleExtraInfo?) {
        if (info == null) return
        // 512 spectrum values are requested and converted one to one into a byte array of the same
        // length.
        val audioSrc = FloatArray(512)
        val audioByte = ByteArray(audioSrc.size)
        videoPlayerFragment.getAudioFrequencyData(audioSrc, audioSrc.size)

        audioSrc.forEachIndexed { i, fq ->
            val intValue = (fq * 255).toInt()
            val byteVal = intValue.toByte()
            if (byteVal >= Byte.MIN_VALUE && byteVal <= Byte.MAX_VALUE) {
                audioByte[i] = byteVal
            }
        }
        // The bytes are attached to the sample info passed in by the player.
        info.setRhythmFrequencyData(audioByte)
    }

    /**
     * Receives the video view's bounds once the video is prepared.
     */
    interface OnPreviewListener {
        fun onVideoRectChanged(videoRect: Rect)
    }
}
