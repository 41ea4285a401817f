/*
 * Plays one video from the URL passed in the intent through an ExoPlayer with a disk cache, under
 * a loading overlay that fades away after two seconds, when playback starts. Meanwhile it follows
 * the wallet balance and the view model's anchor result. When playback ends or fails, those two
 * values decide between a recharge dialog and a busy notice that closes the screen. A paid
 * recharge opens the call screen for the anchor. onDestroy cancels the timer, unregisters from the
 * wallet and releases the player.
 */
package com.dorvarex.guestclient.live

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.exo.VideoCacheHelper
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.live.adapter.ParcelableAnchor
import com.dorvarex.guestclient.live.dialog.RechargeCoinsDialog
import com.dorvarex.guestclient.viewmodel.LiveCardViewModel
import com.dorvarex.live.dialog.ILiveEndListener
import com.dorvarex.live.dialog.LiveEndDialog
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.opensource.svgaplayer.SVGAImageView
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.toast.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * @Description 主播视频页面
 *
 */
class LiveRoomVideoActivity : BaseActivity(), CoinsChangedListener, RechargeCoinsDialog.CoinsChargeListener {
    /**
     * Wraps the failure text for runOnUiThread, so the toast is shown on the UI thread whichever
     * thread calls onPayFail; a null message is shown as the text "null" through toString.
     */
    private class ToastRunnable(private val message: String?) : Runnable {
        override fun run() {
            ToastUtil.toast(message.toString())
        }
    }

    /**
     * The recharge dialog is only shown after playback ended or failed, so closing it closes this
     * screen too.
     */
    override fun onDisMiss() {
        finish()
    }

    override fun onPayFail(code: Int, failReason: String?) {
        runOnUiThread(ToastRunnable(failReason))
    }

    override fun onPaySuccess() {
        // Opens the call screen only if the anchor has already arrived from the view model; the
        // activity finishes in either case.
        anchor?.let { CallBeautyActivity.start(applicationContext, it, "manual", true) }
        finish()
    }

    override fun onChanged(balance: Long) {
        // Keeps the latest balance for checkCoinsAndProceed and ignores updates once the activity
        // is finishing.
        if (isFinishing) return
        coinsBalance = balance
    }

    /**
     * Runs when playback ends or fails. The price falls back to 30 while the anchor is unknown.
     * With a balance of 20 and a price of 30 it shows the recharge dialog. With a balance of 30 or
     * 50 it toasts the busy tip and finishes, because an equal balance counts as enough.
     */
    private fun checkCoinsAndProceed() {
        val price = anchor?.price ?: 30L
        if (coinsBalance < price) {
            showRechargeDialog()
        } else {
            ToastUtil.toast(R.string.anchor_busy_tip)
            finish()
        }
    }

    private fun showRechargeDialog() {
        // This can be reached from player callbacks, so no dialog is shown once the activity is
        // going away.
        if (isDestroyed || isFinishing) return
        // Uses the same price fallback of 30 as the check; the third argument is passed as 0.
        coinsDialog = RechargeCoinsDialog(this, anchor?.price ?: 30L, 0)
        coinsDialog?.show(supportFragmentManager, "RechargeCoinsDialog")
    }

    private var videoUrl: String? = null

    /**
     * Holds the switch timer subscription, so onDestroy can cancel a pending overlay switch.
     */
    private val disposables = CompositeDisposable()

    private var mediaSource: ProgressiveMediaSource? = null
    private var exoPlayer: SimpleExoPlayer? = null

    /**
     * Stays 0 until the wallet first reports, so an end before that update leads to the recharge
     * dialog for any price above zero.
     */
    private var coinsBalance: Long = 0
    private var coinsDialog: RechargeCoinsDialog? = null

    /**
     * Null until anchorResult emits; until then the price falls back to 30 and no call screen is
     * opened.
     */
    private var anchor: ParcelableAnchor? = null
    private var viewModel: LiveCardViewModel? = null
    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(LiveCardViewModel::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_anchor_connect)

        // The view model must exist before these steps, because they reach it through safe calls
        // and silently do nothing otherwise. initPlayer comes last because it builds the media
        // source from the videoUrl set in loadDataAndRegisterWallet.
        initViewModel()
        observeAnchor()
        loadDataAndRegisterWallet()
        initPlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        // Stops wallet balance callbacks from reaching this destroyed activity.
        ServiceAxis.getService(WalletApi::class.java)?.unRegisterCoinsChangedListener(this)
        stopAndReleasePlayer()
    }

    private fun loadDataAndRegisterWallet() {
        // A missing extra leaves videoUrl null when the media source is built.
        videoUrl = intent.getStringExtra("video_smallvideo_key")
        viewModel?.assignAnchor()

        // The listener is registered before the balance refresh is requested, so the refreshed
        // value reaches onChanged.
        ServiceAxis.getService(WalletApi::class.java)?.registerCoinsChangedListener(this)
        ServiceAxis.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
    }
    private fun observeAnchor() {
        // The observer is tied to this activity's lifecycle; a null emission keeps the previous
        // anchor.
        viewModel?.anchorResult?.observe(this, Observer { bean ->
            bean?.let { anchor = ParcelableAnchor(it) }
        })
    }

    private fun initPlayer() {
        exoPlayer = SimpleExoPlayer.Builder(this@LiveRoomVideoActivity).build()
        // With repeat off, playback can reach STATE_ENDED, which starts the coin check.
        exoPlayer?.repeatMode = Player.REPEAT_MODE_OFF
        exoPlayer?.addListener(playerListener)

        val view = findViewById<PlayerView>(R.id.player_view)
        view?.let {
            view.player = exoPlayer
        }

        prepareMediaSource()
        // The player is prepared with playWhenReady still false, so it buffers under the overlay
        // until showConnectedVideo starts it.
        mediaSource?.let { exoPlayer?.prepare(it) }

        findViewById<PlayerView>(R.id.player_view).resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        findViewById<ImageView>(R.id.video_close).setOnClickListener {
            showEndLiveDialog()
        }

        startSwitchTimer()

        // API 19 and below show a plain ProgressBar instead of the SVGA animation; newer versions
        // show the SVGA view on a hardware layer.
        if (Build.VERSION.SDK_INT <= 19) {
            findViewById<SVGAImageView>(R.id.loading_progress).visibility = View.GONE
            findViewById<ProgressBar>(R.id.loading_progress_bar).visibility = View.VISIBLE
        } else {
            findViewById<SVGAImageView>(R.id.loading_progress).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.loading_progress_bar).visibility = View.GONE
            findViewById<SVGAImageView>(R.id.loading_progress).setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
    }

    private fun startSwitchTimer() {
        // Emits once after 2 seconds on the main thread; the error branch also reveals the video,
        // so playback is started on either path.
        val disposable = io.reactivex.Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Logger.d("LiveRoomVideoActivity", "start switch")
                    showConnectedVideo()
                }, {
                    Logger.d("LiveRoomVideoActivity", "start switch throwable:${it.message}")
                    showConnectedVideo()
                })
        disposables.add(disposable)
    }

    private fun showConnectedVideo() {
        // Fades the overlay over 600 ms, hides the overlay, the image and both loaders, then
        // starts playback.
        val alpha = AlphaAnimation(1.0f, 0f)
        alpha.duration = 600
        findViewById<View>(R.id.mongolia_view).startAnimation(alpha)
        findViewById<ImageView>(R.id.video_connicted_iv).startAnimation(alpha)
        findViewById<View>(R.id.mongolia_view).visibility = View.GONE
        findViewById<ImageView>(R.id.video_connicted_iv).visibility = View.GONE
        findViewById<SVGAImageView>(R.id.loading_progress).visibility = View.GONE
        findViewById<ProgressBar>(R.id.loading_progress_bar).visibility = View.GONE
        exoPlayer?.playWhenReady = true
    }

    private fun prepareMediaSource() {
        // Produces DataSource instances through which media data is loaded.
        val dataSourceFactory = DefaultHttpDataSourceFactory("user-agent")
        // DefaultDataSourceFactory serves local and asset URIs itself and passes http and https
        // requests to the given HTTP factory.
        val defaultDataSourceFactory = DefaultDataSourceFactory(this, dataSourceFactory)

        // A cache is activated on this data source
        val cacheDataSourceFactory = CacheDataSourceFactory(VideoCacheHelper.getCache(this), defaultDataSourceFactory)

        Logger.d("LiveRoomVideoActivity", "play url:$videoUrl")
        // This is the MediaSource representing the media to be played.
        mediaSource = ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)))
    }

    /**
     * Only STATE_ENDED and errors lead to any action; every other callback only logs.
     */
    private val playerListener = object : Player.EventListener {
        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            Logger.d("LiveRoomVideoActivity", "onTracksChanged")
        }

        override fun onLoadingChanged(isLoading: Boolean) {
            Logger.d("LiveRoomVideoActivity", "onLoadingChanged")
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            Logger.d("LiveRoomVideoActivity", "onPlayerStateChanged: " +
                    "playWhenReady = $playWhenReady playbackState = $playbackState")
            when (playbackState) {
                Player.STATE_IDLE -> Logger.d("LiveRoomVideoActivity", "ExoPlayer idle!")
                Player.STATE_BUFFERING -> Logger.d("LiveRoomVideoActivity", "Playback buffering!")
                Player.STATE_READY -> Logger.d("LiveRoomVideoActivity", "STATE_READY")
                Player.STATE_ENDED -> {
                    Logger.d("LiveRoomVideoActivity", "Playback ended!")
                    // Reaching the end of the single, non-repeating video is when the user must
                    // either pay or leave.
                    checkCoinsAndProceed()
                }
            }
        }

        // 错误
        override fun onPlayerError(error: ExoPlaybackException) {
            Logger.d("LiveRoomVideoActivity", "onPlaybackError: " + error.message)
            // A playback error is handled the same way as reaching the end.
            checkCoinsAndProceed()
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            Logger.d("LiveRoomVideoActivity", "MainActivity.onPlaybackParametersChanged.$playbackParameters")
        }
    }

    /**
     * Sets the player to null, so a second call, as from the end dialog's ok followed by
     * onDestroy, does nothing.
     */
    private fun stopAndReleasePlayer() {
        exoPlayer?.stop()
        exoPlayer?.release()
        exoPlayer = null
    }

    private fun showEndLiveDialog() {
        // ok releases the player before finishing; cancel leaves playback running.
        LiveEndDialog(this, object : ILiveEndListener {
            override fun ok() {
                stopAndReleasePlayer()
                finish()
            }

            override fun cancel() {

            }
        }).setMessage(com.dorvarex.live.R.string.live_abort_live_beauty_msg)
                .setCancelText(com.dorvarex.live.R.string.live_cancel)
                .setGoAwayText(com.dorvarex.live.R.string.live_go_away)
                .show()
    }

    companion object {
        fun start(context: Context, videoUrl: String) {
            val intent = Intent(context, LiveRoomVideoActivity::class.java)
            // Stores the URL under the key that loadDataAndRegisterWallet reads back.
            intent.putExtra("video_smallvideo_key", videoUrl)

            context.startActivity(intent)
        }
    }
}
