/*
 * Shows a pre-call screen for one anchor: it plays the anchor's short video and, depending on two
 * intent flags, either waits on an initiative call or offers an invitation with accept and hang-up
 * buttons. onCreate copies the anchor fields and flags first, then builds the views, so every
 * later branch reads isInitiative and isFromPersonal. Accepting, or the timed initiative path,
 * compares coinsBalance, kept current by the wallet listener, with the anchor price. A low balance
 * opens RechargeCoinsDialog; otherwise the call moves on to the beauty screen or a status query.
 * The player, the countdown and the Rx timers are all torn down in onDestroy.
 */
package com.dorvarex.guestclient.live

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.dorvarex.callme.framework.exo.VideoCacheHelper
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.live.adapter.ParcelableAnchor
import com.dorvarex.guestclient.live.dialog.RechargeCoinsDialog
import com.dorvarex.guestclient.utils.CountDownHelper
import com.dorvarex.guestclient.utils.IVideoCountListener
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
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import tv.athena.core.axis.ServiceAxis.AxisServices

private const val TAG = "GuideActivity"

/**
 * Also receives balance changes, recharge-dialog results and countdown ticks; each callback checks
 * the same two flags the views were built from.
 */
class GuideActivity : CallActivity(), CoinsChangedListener, RechargeCoinsDialog.CoinsChargeListener
    , IVideoCountListener{

    private var anchorUid = 0L//主播uid
    private var anchorNickname: String? = null//主播昵称
    private var anchorAvatarUrl: String? = null//主播头像
    private var smallVideoUrl: String? = null//小视频
    private var sid = 0L
    private var age = 0
    private var signature: String? = null
    private var region: String? = null
    private var languages: String? = null
    // Copied here, but the balance check reads anchor.price directly.
    private var price = 0L
    private var status = 0

    // Created in setupViews and released by releasePlayer, which hang-up, accept and onDestroy all
    // call.
    private var player: SimpleExoPlayer? = null
    private var mediaSource: ProgressiveMediaSource? = null
    private var svgaParser : SVGAParser? = null

    private var isInitiative = false//呼叫方式：true-主动呼叫、false-邀约呼叫
    // Together with isInitiative false, this selects the mode with the countdown, its own event
    // codes and a balance check on accept.
    private var isFromPersonal = false

    // Starts at 0 and changes only in onChanged, so until the wallet reports, any positive price
    // sends the user to the recharge dialog.
    private var coinsBalance = 0L

    private var rechargeDialog : RechargeCoinsDialog? = null
    private var countdown: CountDownHelper? = null
    // Holds both Rx timers so onDestroy can cancel a pending fade-in or balance check.
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide_guest)
        loadCallArguments()
        setupViews()
    }

    // Only STATE_READY and STATE_ENDED change behaviour; every other callback just logs.
    private val playerListener = object : Player.EventListener{
        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            Logger.log(TAG, "onTracksChanged")
        }

        override fun onLoadingChanged(isLoading: Boolean) {
            Logger.log(TAG, "onLoadingChanged")
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            Logger.log(TAG, "onPlayerStateChanged: playWhenReady = $playWhenReady" +
                            " playbackState = $playbackState")
            when (playbackState) {
                Player.STATE_IDLE -> {
                    Logger.log(TAG, "ExoPlayer idle!")
                }
                Player.STATE_BUFFERING -> {
                    Logger.log(TAG, "Playback buffering!")
                }
                Player.STATE_READY -> {
                    Logger.log(TAG, "STATE_READY")
                    // The countdown starts once the video is ready rather than in onCreate, so
                    // buffering time is not counted against the user.
                    if(isFromPersonal && !isInitiative) {
                        countdown?.startCountDown()
                    }
                }
                Player.STATE_ENDED -> {
                    Logger.log(TAG, "Playback ended!")
                    // Invite modes use REPEAT_MODE_OFF, so a non-personal invite closes when its
                    // video ends. Looping initiative playback never reaches this state.
                    if (!isFromPersonal) {
                        finishWithTransition()
                    }
                }
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            Logger.log(TAG, "onPlaybackError: " + error.message)
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            Logger.log(TAG, "MainActivity.onPlaybackParametersChanged." + playbackParameters)

        }
    }

    // Must run before setupViews, which reads the flags and the nickname set here.
    private fun loadCallArguments() {
        anchorUid = anchor.uid
        anchorNickname = anchor.nickname
        anchorAvatarUrl = anchor.avatarUrl
        smallVideoUrl = anchor.smallVideoUrl
        sid = anchor.sid
        age = anchor.age
        signature = anchor.signature
        region = anchor.region
        languages = anchor.languages
        price = anchor.price
        status = anchor.status

        // Keys match those written by start; a missing or null flag reads as false.
        isInitiative = intent.getBooleanExtra("video_initative_key", false)
        isFromPersonal = intent.getBooleanExtra("video_frompersonal_key", false)
        // The balance listener is registered on the paths that check the balance (an initiative
        // call, or an accept from personal), so coinsBalance is only updated there.
        if (isFromPersonal || isInitiative) {
            AxisServices.getService(WalletApi::class.java)?.registerCoinsChangedListener(this)
            AxisServices.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
        }
        if (isFromPersonal && !isInitiative) {
            AxisServices.getService(IEventReporter::class.java)?.reportEvent("10420", "0002", null)
        }
    }

    private fun setupViews() {
        Logger.log(TAG, "isInitiative ${isInitiative}")
        // Initiative mode shows the nickname and waiting text and hides the accept group. It then
        // starts the delayed fade-in that leads to the balance check.
        if (isInitiative) {
            findViewById<TextView>(R.id.anchor_nickname).visibility = View.VISIBLE
            findViewById<TextView>(R.id.anchor_nickname).text = anchorNickname
            findViewById<TextView>(R.id.wait_anchor_tv).visibility = View.VISIBLE
            findViewById<Group>(R.id.iv_call_normal_group).visibility = View.GONE
            findViewById<View>(R.id.mongolia_view).visibility = View.VISIBLE
            scheduleFadeInAvatar()
        } else {
            findViewById<TextView>(R.id.anchor_nickname).visibility = View.GONE
            findViewById<TextView>(R.id.wait_anchor_tv).visibility = View.GONE
            findViewById<Group>(R.id.iv_call_normal_group).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_call_off_center).visibility = View.GONE
            findViewById<View>(R.id.mongolia_view).visibility = View.GONE
            // Without a nickname the tip falls back to the she_tip string, giving "<she_tip>
            // <invite_tip>".
            if (TextUtils.isEmpty(anchorNickname)) {
                findViewById<TextView>(R.id.invite_tip_tx).text = "${getString(R.string.she_tip)}" + " " +
                        "${getString(R.string.invite_tip)}"
            } else {
                findViewById<TextView>(R.id.invite_tip_tx).text = anchorNickname + " " +
                        getString(R.string.invite_tip)
            }
        }

        // Side hang-up. Personal non-initiative and non-personal invites report different events,
        // while initiative calls from personal report none.
        findViewById<ImageView>(R.id.iv_call_off).setOnClickListener {
            if (isFromPersonal && !isInitiative) {
                AxisServices.getService(IEventReporter::class.java)?.reportEvent("10422", "0001", null)
            }
            if (!isFromPersonal) {
                AxisServices.getService(IEventReporter::class.java)?.reportEvent("10003", "0001", null)
            }
            releasePlayer()
            finishWithTransition()
        }

        // Center hang-up, visible only in initiative mode after the fade-in; it also cancels the
        // pending connection through cancelConnect.
        findViewById<ImageView>(R.id.iv_call_off_center).setOnClickListener {
            cancelConnect(anchor.uid, anchor.sid)
            releasePlayer()
            finishWithTransition()
        }

        // Accept button, using the same event split as the side hang-up.
        findViewById<SVGAImageView>(R.id.call_on_svga_imageview).setOnClickListener {
            if (isFromPersonal && !isInitiative) {
                AxisServices.getService(IEventReporter::class.java)?.reportEvent("10421", "0001", null)
            }
            if (!isFromPersonal) {
                AxisServices.getService(IEventReporter::class.java)?.reportEvent("10002", "0001", null)
            }
            handleAcceptedCall()
        }
        svgaParser = SVGAParser(GuideActivity@ this)
        // Parses the bundled callme.svga asynchronously; onError does nothing, so on failure the
        // button is left without the animation.
        svgaParser?.parse("callme.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val svgaitem = SVGADrawable(videoItem)
                findViewById<SVGAImageView>(R.id.call_on_svga_imageview).setImageDrawable(svgaitem)
                findViewById<SVGAImageView>(R.id.call_on_svga_imageview).startAnimation()
            }

            override fun onError() {

            }

        })

        player = SimpleExoPlayer.Builder(this).build()
        // Initiative mode loops the video while waiting; invite modes play it once so STATE_ENDED
        // can fire.
        if (isInitiative) {
            player?.setRepeatMode(Player.REPEAT_MODE_ALL)
        } else {
            player?.setRepeatMode(Player.REPEAT_MODE_OFF)
        }
        player?.addListener(playerListener)

        val playerView = findViewById<PlayerView>(R.id.player_view)
        playerView?.player = player

        prepareVideoSource()
        mediaSource?.let {
            player?.prepare(it)
            player?.setPlayWhenReady(true)
        }
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM //适配屏幕、裁剪

        val progressbar = findViewById<ProgressBar>(R.id.video_progress_bar)
        // The helper drives this bar and calls back through countProcess and countComplete. The
        // bar and the seconds label are visible only in personal non-initiative mode.
        countdown = CountDownHelper(progressbar, this)
        if(isFromPersonal && !isInitiative) {
            progressbar.visibility = View.VISIBLE
            findViewById<TextView>(R.id.count_down_seconds_tv).visibility = View.VISIBLE
        } else {
            progressbar.visibility = View.GONE
            findViewById<TextView>(R.id.count_down_seconds_tv).visibility = View.GONE
        }
    }

    private fun prepareVideoSource() {
        val upStreamFactory = DefaultHttpDataSourceFactory("user-agent")
        val dataSourceFactory = DefaultDataSourceFactory(this, upStreamFactory)
        // Wraps the HTTP source in the shared video cache, so repeated plays of the same URL can
        // be read from the cache.
        val cachedDataSourceFactory = CacheDataSourceFactory(VideoCacheHelper.getCache(this), dataSourceFactory)
        Logger.log(TAG,"play url:$smallVideoUrl")
        mediaSource = ProgressiveMediaSource.Factory(cachedDataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(smallVideoUrl))) //播放视频
    }

    companion object {
        /**
         * Nullable flags are stored as given and read back as false when null. The enter animation
         * replaces the default transition, matching the exit in finishWithTransition.
         */
        fun start(activity: FragmentActivity, anchor: ParcelableAnchor, isInitiative: Boolean?, isFromPersonal: Boolean?) {
            val intent = Intent(activity, GuideActivity::class.java)
            intent.putExtra("video_initative_key", isInitiative)
            intent.putExtra("video_frompersonal_key", isFromPersonal)
            intent.putExtra("key_invite_method", "manual")
            intent.putExtra("key_anchor", anchor)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.dialog_fragment_enter, 0)
        }
    }

    // Runs when the countdown ends; only personal non-initiative mode closes the screen.
    override fun countComplete() {
        if(isFromPersonal && !isInitiative) {
            countdown?.stopCountDown()
            finishWithTransition()
        }
    }

    override fun countProcess(count: Int) {
        if(isFromPersonal && !isInitiative) {
            // Divides count by ten, rounding up: 25 shows 3S, 30 shows 3S, 0 shows 0S.
            findViewById<TextView>(R.id.count_down_seconds_tv).text = "${((count + 9) / 10)}S"
        }
    }

    override fun onChanged(coinsBalance: Long) {
        // Ignored once finishing, so a late wallet update does not touch a closing screen.
        if(isFinishing) return
        this.coinsBalance = coinsBalance
    }

    override fun onPaySuccess() {
        // Work is posted to the UI thread. Initiative calls re-query the anchor status; otherwise
        // the beauty screen opens with the extra true flag and this screen closes.
        runOnUiThread {
            if(isInitiative) {
                statusViewModel?.queryAnchorStatus(anchor.uid)
            } else {
                CallBeautyActivity.start(this, anchor, "manual", true)
                finishWithTransition()
            }
        }
    }

    override fun onDisMiss() {
        // Any dismissal reported by the recharge dialog also finishes this screen.
        finishWithTransition()
    }

    override fun onPayFail(code: Int, failReason: String?) {
        // The failure reason is shown as a toast on the UI thread.
        runOnUiThread(ToastRunnable(failReason))
    }

    private fun handleAcceptedCall() {
        // Releases the player first. Personal mode then goes through the balance check with source
        // 2, and other invites go straight to the guide video.
        releasePlayer()
        if(isFromPersonal) {
            checkBalanceAndPay(2)
        } else {
            jumpToAnchorVideo()
        }
        if(isFromPersonal && !isInitiative) {
            // Stops the countdown that STATE_READY started in this mode.
            countdown?.cancelCountDown()
        }
    }

    private fun jumpToAnchorVideo() {
        Logger.log(TAG, "jumpToAnchorVideo")
        // Needs a URL saved under key_guide_video_url_2; without one nothing happens and the
        // screen stays open.
        val videoUrl = MmkvPreferences.getInstance().getString("key_guide_video_url_2", null)
        videoUrl?.let {
            LiveRoomVideoActivity.start(this, it)
            finishWithTransition()
        }
    }

    private fun scheduleFadeInAvatar(){
        // Two seconds after setup, fades the center hang-up in over 500 ms, then chains
        // scheduleDelayedPay, so the balance check runs about 2.5 s after setup.
        val disposable = io.reactivex.Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
                    alphaAnimation.duration = 500
                    findViewById<ImageView>(R.id.iv_call_off_center).startAnimation(alphaAnimation)
                    findViewById<ImageView>(R.id.iv_call_off_center).visibility = View.VISIBLE
                    scheduleDelayedPay()
                }
        disposables.add(disposable)
    }

    private fun scheduleDelayedPay(){
        val disposable = io.reactivex.Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                checkBalanceAndPay(1)
            }
        disposables.add(disposable)
    }

    // Example: price 60 with balance 40 opens the recharge dialog, while a balance of 60 passes,
    // since only a strictly smaller balance fails. source goes to the dialog: 1 from the timed
    // initiative path, 2 from accept.
    private fun checkBalanceAndPay(source: Int) {
        val callPrice = anchor.price
        if (coinsBalance < callPrice) {
            showRechargeDialog(source)
        } else {
            if(isInitiative) {
                statusViewModel?.queryAnchorStatus(anchor.uid)
            } else {
                // stop(false) halts playback without resetting the player before leaving for the
                // beauty screen.
                player?.stop(false)
                launchBeautyAndFinish()
            }
        }
    }

    // Opens the beauty call screen without the extra flag that onPaySuccess passes, then closes
    // this one.
    fun launchBeautyAndFinish() {
        CallBeautyActivity.start(this, anchor, "manual")
        finishWithTransition()
    }

    private fun showRechargeDialog(source: Int) {
        // Stops the video before the dialog appears; the dialog reports back through onPaySuccess,
        // onPayFail and onDisMiss.
        player?.stop(false)
        rechargeDialog = RechargeCoinsDialog(this, anchor.price, source)
        rechargeDialog?.show(GuideActivity@ supportFragmentManager, "RechargeCoinsDialog")
    }

    private fun releasePlayer() {
        player?.stop()
        player?.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        if(!disposables.isDisposed) {
            disposables.dispose()
        }
        countdown?.cancelCountDown()
        // Unregisters under the same condition used to register in loadCallArguments.
        if (isFromPersonal || isInitiative) {
            AxisServices.getService(WalletApi::class.java)?.unRegisterCoinsChangedListener(this)
        }
        releasePlayer()
    }

    // Every exit goes through here, so the exit animation pairs with the enter animation set in
    // start.
    fun finishWithTransition() {
        finish()
        overridePendingTransition(0, R.anim.dialog_fragment_exit)
    }
}
