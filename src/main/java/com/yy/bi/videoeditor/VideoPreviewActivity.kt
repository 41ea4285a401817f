/*
 * Plays one video full screen in a VideoPreviewFragment declared in the layout. launch passes the
 * path under "video_url". onCreate finds the fragment by tag, prepares the SDK environment,
 * configures the fragment and starts it, then wires the back button. Lifecycle callbacks are
 * forwarded to the fragment: refresh on resume, pause on pause and destroy on destroy. Player
 * callbacks arrive through MediaCallback and the error listener and are only logged.
 */
package com.yy.bi.videoeditor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.bi.baseui.basecomponent.BaseActivity
import com.zalsaza.api.common.SdkEnvironment
import com.zalsaza.svplayer.MediaPlayer
import com.yy.bi.videoeditor.callback.MediaCallback
import tv.athena.klog.api.KLog

class VideoPreviewActivity : BaseActivity(), MediaPlayer.OnErrorListener, MediaCallback {

    private lateinit var videoUrl: String

    /**
     * Taken from the layout in initFragment; every later lifecycle call depends on it being set
     * there.
     */
    private lateinit var previewFragment: VideoPreviewFragment

    companion object {
        /**
         * @param videoPath 要播放的视频地址
         */
        fun launch(context: Context, videoPath: String) {
            val intent = Intent(context, VideoPreviewActivity::class.java)
            intent.putExtra("video_url", videoPath)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_preview)
        initFragment(savedInstanceState)
        initData()
        initListeners()
    }

    private fun initFragment(savedInstanceState: Bundle?) {
        // The layout must hold a fragment tagged "video_preview_fragment" of this type; if the
        // lookup returns null or another type, the cast throws.
        previewFragment = supportFragmentManager.findFragmentByTag("video_preview_fragment") as VideoPreviewFragment
        enterFullScreen()
        val pauseBtn = findViewById<ImageView>(R.id.video_preview_pause)
        // Raises the pause button above its siblings so it draws over the fragment's view.
        pauseBtn?.bringToFront()
    }

    private fun initData() {
        // Runs before any call on the fragment's player.
        SdkEnvironment.prepare()
        videoUrl = intent.getStringExtra("video_url")
        // Inside apply, this is the fragment, so the activity is passed as
        // this@VideoPreviewActivity; start() comes last, after the path, loop flag, listeners and
        // layout mode are set.
        previewFragment.apply {
            setPlaybackPaused(true)
            setVideoPath(videoUrl)
            setLoopPlay(false)
            addVideoListener(this@VideoPreviewActivity)

            setErrorListener(this@VideoPreviewActivity)
            setLayoutMode(1)
            start()
        }
    }

    private fun initListeners() {
        val backBtn: ImageView? = findViewById(R.id.video_preview_back)
        backBtn?.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        previewFragment.refreshPlayer()
    }

    override fun onPause() {
        super.onPause()
        // 暂停播放
        previewFragment.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        previewFragment.onDestroy()
    }

    // MediaCallback
    override fun onStartPlay() {
        KLog.d("VideoPreviewActivity", "onStartPlay")
    }

    override fun onStopPlay() {
        KLog.d("VideoPreviewActivity", "onStopPlay")
    }

    override fun onPrepared() {
        KLog.d("VideoPreviewActivity", "onPrepared")
    }

    override fun onRenderStart() {
        KLog.d("VideoPreviewActivity", "onRenderStart")
    }

    override fun onProgress(curTime: Long, duration: Long) {

    }

    override fun onError(p0: MediaPlayer?, p1: Int, p2: Int): Boolean {
        // Logs both codes and returns false; no recovery is attempted here.
        KLog.d("VideoPreviewActivity", "p1 = $p1, p2 = $p2")
        return false
    }

    override fun faceMeshAvatarLoaded() {

    }
}
