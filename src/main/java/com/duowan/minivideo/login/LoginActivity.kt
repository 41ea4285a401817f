/*
 * Plays a splash video behind the login screen, drawing into a TextureView while a first-frame
 * image covers it until playback reports progress. If the video is not yet in the app's files
 * directory, SplashVideoCopier copies it there on an IO thread, and playback starts on the main
 * thread once the path comes back. The lifecycle callbacks pause the player on stop, resume it on
 * resume, and on destroy cancel any pending copy and release the player. The companion builds the
 * file path once, so the copier writes to the same place the activity reads.
 */
package com.duowan.minivideo.login

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import com.duowan.basesdk.util.ScreenUtils
import com.duowan.baseui.basecomponent.BaseActivity
import com.duowan.minivideo.data.bean.VideoInfoResp
import com.duowan.minivideo.main.R
import com.duowan.minivideo.main.play.player.VideoPlayer
import com.duowan.minivideo.main.play.player.VideoPlayerListener
import com.duowan.minivideo.navigation.Navigator
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog
import io.reactivex.Maybe
import io.reactivex.MaybeObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class LoginActivity : BaseActivity() {

    /**
     * These three are assigned in initPlayer, which onCreate calls, so every later lifecycle
     * callback can use them.
     */
    lateinit var smallVideoPlayer: VideoPlayer
    lateinit var videoTextureView: TextureView
    lateinit var firstFrameImageView: ImageView
    /**
     * Set only when the asset has to be copied first; kept here so onDestroy can cancel a copy
     * that is still running.
     */
    private var splashCopyDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initPlayer()
    }

    override fun onStop() {
        super.onStop()
        smallVideoPlayer.pause()
    }

    @SuppressLint("CheckResult")
    private fun initPlayer() {
        MLog.info("BaseActivity", "initPlayer begin")

        ScreenUtils.getInstance().init(this@LoginActivity)
        firstFrameImageView = findViewById(R.id.videoFirstFrame)
        firstFrameImageView.visibility = View.VISIBLE

        videoTextureView = findViewById(R.id.videoTextureView)

        smallVideoPlayer = VideoPlayer(this@LoginActivity)
        // The view is set before the callback and before either play call, so play always draws
        // into it.
        smallVideoPlayer.setView(videoTextureView)

        smallVideoPlayer.setPlayListener(object : VideoPlayerListener {
            override fun onVideoInfoChanged(resp: VideoInfoResp?) {}

            override fun onPlayUrlChanged(taskId: Long, playUrl: String) {}

            override fun onError(errorCode: Int) {}

            override fun onMetaInfo(metaInfo: String) {}

            override fun onLoadingEnd() {}

            override fun onLoadingStart() {
                MLog.info("BaseActivity", "Video Load Start")
            }

            override fun onPrepared() {}

            override fun onCompletion() {}

            // The first progress callback hides the placeholder and drops its bitmap; after that
            // the visibility check makes every later callback do nothing.
            override fun onPlayProgress(taskId: Long, errCode: Long) {
                if (firstFrameImageView.visibility == View.VISIBLE) {
                    firstFrameImageView.visibility = View.GONE
                    firstFrameImageView.setImageBitmap(null)
                }
            }

            override fun onVideoSizeChanged(width: Int, height: Int, dpi: Int) {}

            override fun onBufferingUpdate(currentPos: Long) {}

        })

        val splashVideoFile = File(splashVideoPath)
        val videoInfo = VideoInfoResp()
        // Screen height over width, multiplied by 1.0f so the division is done in floats: 1920 /
        // 1080 gives about 1.78, where integer division would give 1.
        videoInfo.dpiFloat = ScreenUtils.getInstance().getScreenHeight() * 1.0f / ScreenUtils.getInstance().widthPixels
        videoInfo.resUrl = Uri.parse(splashVideoPath).toString()
        // If the file is already present, playback starts at once; otherwise the asset is copied
        // first and play is called from onSuccess.
        if (splashVideoFile.exists() && splashVideoFile.isFile) {
            smallVideoPlayer.play(videoInfo)

        } else {
            MLog.info("BaseActivity", "loadFile start")
            // The copy runs on an IO thread, but the callbacks are moved to the main thread
            // because they touch the player.
            Maybe.create(SplashVideoCopier).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : MaybeObserver<String> {
                private var disposable: Disposable? = null

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    // Also stored on the activity so onDestroy can dispose it, which stops these
                    // callbacks from running after the activity is gone.
                    splashCopyDisposable = d
                }

                override fun onSuccess(t: String) {
                    val localFile = File(t)
                    // The copier emits the same path even when the copy fails, so this check only
                    // decides whether resUrl is re-set; play is called either way.
                    if (localFile.exists() && localFile.isFile) {
                        videoInfo.resUrl = Uri.parse(t).toString()
                    }
                    MLog.info("BaseActivity", "loadFile end")
                    smallVideoPlayer.play(videoInfo)
                    if (disposable != null && !disposable!!.isDisposed) {
                        disposable!!.dispose()
                    }
                }

                // No playback on error, so the first-frame image stays visible.
                override fun onError(e: Throwable) {
                    if (disposable != null && !disposable!!.isDisposed) {
                        disposable!!.dispose()
                    }
                }

                override fun onComplete() {
                    if (disposable != null && !disposable!!.isDisposed) {
                        disposable!!.dispose()
                    }
                }

            })
        }
        MLog.info("BaseActivity", "initPlayer end")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null when the file already existed and no copy was started.
        splashCopyDisposable?.dispose()
        if (smallVideoPlayer != null) {
            smallVideoPlayer.release()
        }
    }

    override fun onResume() {
        super.onResume()
        if (smallVideoPlayer != null) {
            // Pairs with the pause in onStop, so returning to the screen continues the video
            // instead of restarting it.
            if (!smallVideoPlayer.isPlaying()) {
                smallVideoPlayer.resume()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default handling finishes this activity, the main screen is opened with this
        // activity's intent passed along.
        Navigator.navigateToMain(this@LoginActivity, intent)
    }

    companion object {

        private val splashVideoFileName = "splash_video.mp4"

        /**
         * Built once when the companion is initialized, so BasicConfig must already hold the app
         * context by then.
         */
        private val splashVideoDir =
                BasicConfig.getInstance().appContext.filesDir.path + "/splash_video/"

        private val splashVideoPath = splashVideoDir + splashVideoFileName

        /**
         * These getters are what SplashVideoCopier reads, keeping its copy target and emitted path
         * equal to splashVideoPath.
         */
        val fileName: String
            get() = splashVideoFileName

        val dir: String
            get() = splashVideoDir

        val path: String
            get() = splashVideoPath
    }
}
