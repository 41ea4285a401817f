/*
 * Plays one video full screen by taking over the player already held by FeedsVideoPlayerHelper
 * instead of creating a new one, and shows the author, like, follow, comment and share controls
 * around it. onCreate runs initData first, which reads the video info and flags from the intent,
 * sizes the cover and texture view, attaches the player and builds the report helper and tap
 * listener. initViews then binds the views and click handlers that read those fields. The player
 * listener switches the cover, spinner and retry icon as playback advances or fails.
 * Shared-element transitions are held back until the first draw so the texture view can animate
 * in.
 */
package com.duowan.minivideo.main.play

import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewCompat
import android.transition.Transition
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast

import com.duowan.basesdk.EventBus
import com.duowan.basesdk.core.ModuleManager
import com.duowan.basesdk.core.ServiceLocator
import com.duowan.basesdk.hiido.HiidoReporter
import com.duowan.basesdk.image.ImageLoader2
import com.duowan.basesdk.login.AccountHelper
import com.duowan.basesdk.util.NetworkUtil
import com.duowan.basesdk.util.ScreenUtils
import com.duowan.baseui.basecomponent.BaseActivity
import com.duowan.baseui.utils.ToastHelper
import com.duowan.baseui.utils.ToastUtils
import com.duowan.minivideo.community.personal.PersonalActivity
import com.duowan.minivideo.data.bean.VideoInfoResp
import com.duowan.minivideo.data.bean.community.follow.FollowResult
import com.duowan.minivideo.data.http.repository.FollowRepository
import com.duowan.minivideo.event.VideoInfoUpdateEvent
import com.duowan.minivideo.event.follow.FocusChangeEvent
import com.duowan.minivideo.main.R
import com.duowan.minivideo.main.feeds.FeedsVideoPlayerHelper
import com.duowan.minivideo.main.play.adapter.VideoPlayAdapter
import com.duowan.minivideo.main.play.comment.CommentListDialogFragment
import com.duowan.minivideo.main.play.player.VideoPlayer
import com.duowan.minivideo.main.play.player.VideoPlayerListener
import com.duowan.minivideo.main.play.share.PlayerLoadListener
import com.duowan.minivideo.main.play.share.ShareCallback
import com.duowan.minivideo.main.play.share.VideoShareDialog
import com.duowan.minivideo.main.play.statistic.HiidoVideoPlayHelper
import com.duowan.minivideo.utils.BlurImageLoader
import com.bi.minivideo.utils.ClickGuard
import com.duowan.minivideo.utils.NumberFormatUtils
import com.duowan.minivideo.utils.ViewUtils
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_single_video_play.*

import java.util.HashMap

class SingleVideoPlayActivity : BaseActivity() {

    /**
     * Borrowed from FeedsVideoPlayerHelper.currentPlayer, not created here; if it has no player
     * protocol the page finishes during initData.
     */
    private var player: VideoPlayer? = null
    /**
     * Filled in initData from the intent, or an empty VideoInfoResp when the extra is missing or
     * of another type; onLikeClick changes its isLiked flag in place.
     */
    private lateinit var smallVideoPlayInfo: VideoInfoResp
    private var isLiked = false
    /**
     * Set only by onBackPressed so that onPause leaves the shared player running while the page
     * closes.
     */
    private var isBackPressed = false
    /**
     * Follow state of the video's author: starts from the intent extra, is replaced by each follow
     * result, and is read live by the report helper's attention checker.
     */
    private var isFocused = false
    /**
     * Time of the last accepted share tap, used by shareVideo for its 800 ms debounce; starting at
     * 0 lets the first tap through.
     */
    private var lastShareTime = 0L
    lateinit var mHiddoVideoPlayHelper: HiidoVideoPlayHelper
    lateinit var mOnTapConfirmedListener: VideoPlayAdapter.OnTapConfirmedListener

    /**
     * The order matters: the layout must be set before the synthetic view fields are touched, and
     * initData must fill smallVideoPlayInfo and the helpers before initViews reads them. The
     * transition name matches VideoPlayActivity.transitionName so the shared texture view can
     * animate between the two pages.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_video_play)
        ScreenUtils.setTranslucent(this)
        initData()
        initViews()
        onSetupComplete()
        ViewCompat.setTransitionName(videoTextureView, VideoPlayActivity.transitionName)
    }

    private fun initData() {
        // The as? cast turns a missing or wrong-typed extra into a blank VideoInfoResp rather than
        // a crash.
        smallVideoPlayInfo = intent.getSerializableExtra(videoInfoKey) as? VideoInfoResp ?: VideoInfoResp()
        isLiked = intent.getBooleanExtra(isLikedKey, false)
        isFocused = intent.getBooleanExtra(isFocusedKey, false)
        val videoWidth = ScreenUtils.getInstance().widthPixels.toFloat()
        // 默认使用屏幕高度，dpi 小于 1.7 时按宽度乘以 dpi 计算高度
        var videoHeight = ScreenUtils.getInstance().screenHeight.toFloat()
        // Example: with widthPixels 1080 and dpiFloat 1.5 the height is 1620; with dpiFloat 1.8
        // the full screen height is kept.
        if (smallVideoPlayInfo.dpiFloat < 1.7) {
            videoHeight = ScreenUtils.getInstance().widthPixels.toFloat() * smallVideoPlayInfo.dpiFloat
        }
        iv_cover.visibility = View.VISIBLE
        ViewUtils.setSize(iv_cover, videoWidth, videoHeight)
        // A blurred snapshot at the same size fills the cover until the player reports a video
        // size or progress.
        BlurImageLoader.load(iv_cover, smallVideoPlayInfo.ossSnapshotUrl, videoWidth.toInt(), videoHeight.toInt())
        ViewUtils.setSize(videoTextureView, ScreenUtils.getInstance().widthPixels.toFloat(), videoHeight)
        ViewUtils.setMarginTop(back, ScreenUtils.getInstance().statusBarHeight.toFloat())

        val videoListHelper = FeedsVideoPlayerHelper.getInstance()
        // Reuses the feed's current player so playback carries on without a new load.
        player = videoListHelper.currentPlayer
        // 缓存的播放器无效时，关闭播放页
        if (player?.getPlayerProtocol() == null) {
            finish()
            return
        }
        // Rendering moves to this page's texture view; the listener set next replaces whatever
        // listener the player had before.
        player?.setView(videoTextureView)
        player?.setPlayListener(object : VideoPlayerListener {

            override fun onLoadingStart() {

            }

            override fun onLoadingEnd() {

            }

            override fun onMetaInfo(metaInfo: String) {

            }

            override fun onPrepared() {

            }

            override fun onVideoInfoChanged(resp: VideoInfoResp?) {

            }

            override fun onBufferingUpdate(progress: Long) {

            }

            override fun onCompletion() {

            }

            override fun onVideoSizeChanged(width: Int, height: Int, rotationDegree: Int) {
                // The first size report means frames are on the way, so the spinner is hidden as
                // well as the cover.
                loading_progress.visibility = View.GONE
                // 收到视频尺寸后隐藏封面
                if (iv_cover.visibility == View.VISIBLE) {
                    iv_cover.visibility = View.GONE
                }
            }

            override fun onPlayUrlChanged(videoId: Long, playUrl: String) {

            }

            override fun onPlayProgress(position: Long, duration: Long) {
                // Any progress clears the retry icon, so after a replay it goes away once playback
                // moves again.
                iv_play_retry.visibility = View.GONE
                iv_cover.visibility = View.GONE
            }

            override fun onError(errorCode: Int) {
                // Showing the retry icon here means the next tap, or a tap on the icon itself,
                // calls replay.
                iv_play_retry.visibility = View.VISIBLE
            }
        })

        // The checker reads isFocused each time it is asked, so reports made after a follow result
        // see the new state.
        mHiddoVideoPlayHelper = HiidoVideoPlayHelper(object : HiidoVideoPlayHelper.AttentionChecker {
            override fun isAttention(resp: VideoInfoResp?): Boolean {
                return isFocused
            }
        })

        mOnTapConfirmedListener = object : VideoPlayAdapter.OnTapConfirmedListener {
            override fun onLikeClick() {
            }

            override fun onCommentClick(showKeyboard: Boolean, videoInfo: VideoInfoResp, position: Int) {
                // Opens the comment dialog for the given video with the current time and position;
                // the keyboard flag is not passed on.
                CommentListDialogFragment.newInstance(videoInfo, System.currentTimeMillis(),5, position).showDialog(this@SingleVideoPlayActivity)
            }

            // The retry icon also marks the paused state. Example: a tap while playing pauses and
            // shows the icon, and the next tap then takes the replay branch rather than a plain
            // resume.
            override fun onTapConfirmed() {
                if (iv_play_retry.visibility == View.VISIBLE) {
                    iv_play_retry.visibility = View.GONE
                    iv_play_retry.visibility = View.GONE
                    loading_progress.visibility = View.VISIBLE
                    mHiddoVideoPlayHelper.reportReplay()
                    player?.replay()
                    // Replay events carry the play source, resource id, token and position as
                    // key1, key2, key15 and key16, with key14 fixed at 2.
                    val property = Property()
                    property.putString("key1", "${smallVideoPlayInfo.playFrom}")
                    property.putString("key2", "${smallVideoPlayInfo.resid}")
                    property.putString("key14", "2")
                    property.putString("key15", "${smallVideoPlayInfo.token}")
                    property.putString("key16", "${smallVideoPlayInfo.position}")
                    ServiceLocator.getService(HiidoReporter::class.java).reportEvent(AccountHelper.getUid(), "60601", "0012", property)
                } else {
                    if (player?.isPlaying() == true) {
                        player?.pause()
                    } else {
                        player?.resume()
                    }
                    iv_play_retry.visibility = if (player?.isPlaying() == true) View.GONE else View.VISIBLE
                }
            }

        }
    }

    override fun onBackPressed() {
        // Hides the back arrow before the return transition runs, and flags the exit before super
        // finishes the page, so onPause sees it.
        back.visibility = View.INVISIBLE
        isBackPressed = true
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Leaving to another page pauses playback; leaving by back does not, so the shared player
        // is not paused while the page closes.
        if (isBackPressed.not()) {
            player?.pause()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Also runs on first open, so a player that was paused in the feed starts again here.
        if (player?.isPlaying() != true) {
            player?.resume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initViews() {
        // 初始化隐藏暂停标识
        hideViews(iv_play_pause, iv_play_retry)
        // 默认显示关注图标
        iv_follow.visibility = View.VISIBLE
        // 默认使用屏幕高度，dpi 小于 1.7 时按宽度乘以 dpi 计算高度
        var videoHeight = ScreenUtils.getInstance().screenHeight.toFloat()
        // Same height rule as in initData, applied again to the texture view.
        if (smallVideoPlayInfo.dpiFloat < 1.7) {
            videoHeight = ScreenUtils.getInstance().widthPixels.toFloat() * smallVideoPlayInfo.dpiFloat
        }
        ViewUtils.setSize(videoTextureView, ScreenUtils.getInstance().widthPixels.toFloat(), videoHeight)
        ImageLoader2.loadImage(smallVideoPlayInfo.avatarSnapUrl, civ_avatar, R.drawable.default_portrait)
        tv_nickname.text = smallVideoPlayInfo.nickname
        updateLikeView()
        updateFollowView()
        setupFollowClick()
        tv_nickname.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onAvatarClick()
            }

        })
        civ_avatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onAvatarClick()
            }

        })

        tv_like.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onLikeClick()
            }

        })
        iv_like.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onLikeClick()
            }

        })

        tv_comment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignores repeated taps that ClickGuard counts as too fast.
                if (ClickGuard.isFastClick()) {
                    return
                }
                showComments(false, smallVideoPlayInfo)
            }

        })

        tv_share.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                shareVideo()
            }

        })


        // A tap anywhere on the root view closes the page the same way the back arrow does.
        rootView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })
        iv_play_retry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Unlike the replay path in onTapConfirmed, this one does not show the spinner or
                // send the extra replay event.
                if (iv_play_retry.visibility == View.VISIBLE) {
                    iv_play_retry.visibility = View.GONE
                    iv_play_retry.visibility = View.GONE
                    mHiddoVideoPlayHelper.reportReplay()
                    player?.replay()
                }
            }
        })
        // 过渡动效
        if (Build.VERSION.SDK_INT >= 21) {
            window.sharedElementEnterTransition.addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition?) {
                }

                // The back arrow appears only after the enter animation ends, so it does not move
                // with the shared element.
                override fun onTransitionEnd(transition: Transition?) {
                    back.visibility = View.VISIBLE
                }

                override fun onTransitionCancel(transition: Transition?) {

                }

                override fun onTransitionPause(transition: Transition?) {
                }

                override fun onTransitionResume(transition: Transition?) {
                }
            })
            window.sharedElementReturnTransition.addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition?) {
                    back.visibility = View.INVISIBLE
                }

                override fun onTransitionEnd(transition: Transition?) {

                }

                override fun onTransitionResume(transition: Transition?) {

                }

                override fun onTransitionPause(transition: Transition?) {

                }

                override fun onTransitionCancel(transition: Transition?) {

                }


            })
            // The enter animation waits until the first pre-draw, when the sized views have been
            // laid out; the listener removes itself so this happens only once.
            postponeEnterTransition()
            val decorView = window.decorView
            decorView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    decorView.viewTreeObserver.removeOnPreDrawListener(this)
                    if (Build.VERSION.SDK_INT >= 21) {
                        startPostponedEnterTransition()
                    }
                    return true
                }
            })
        }


    }

    fun updateLikeView() {
        //共多少人点赞
        tv_like.text = if (smallVideoPlayInfo.likeCount > 0) {
            NumberFormatUtils.formatCount(smallVideoPlayInfo.likeCount)
        } else {
            BasicConfig.getInstance().appContext.getString(R.string.like)
        }

        iv_like.setImageResource(if (smallVideoPlayInfo.isLiked) R.drawable.side_btn_like_sel else R.drawable.side_btn_like_nor)
    }

    fun updateFollowView() {
        iv_follow.setImageResource(if (isFocused) R.drawable.video_ico_attention_yes else R.drawable.video_ico_attention_no)
    }

    fun setupFollowClick() {
        iv_follow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no network only a toast is shown; nothing is reported or sent.
                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastUtils.showToast(R.string.network_not_available)
                    return
                }
                val map = HashMap<String, String>()
                // A null resid or playFrom turns into the text null here, because the safe call
                // gives null and null + "" is that text.
                map.put("key2", smallVideoPlayInfo.resid?.toString() + "")
                map.put("key6", smallVideoPlayInfo.playFrom?.toString() + "")
                map.put("key24", smallVideoPlayInfo.dispatchId)
                // The click is reported before the login and follow checks, so it is counted even
                // when nothing else happens.
                ModuleManager.getModule(HiidoReporter::class.java).reportEvent(AccountHelper.getUid(), "60204", "0001", map)

                //判断是否登录
                if (!AccountHelper.isLogined()) {
                    AccountHelper.login(this@SingleVideoPlayActivity, 6)
                    return
                } else if (isFocused) {
                    return
                }
                //未关注，发起关注
                FollowRepository
                        .follow(smallVideoPlayInfo.userId)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle<FollowResult>())
                        .subscribe(
                                { followResult ->
                                    isFocused = followResult.code == 0
                                    // Only code 0 marks the user as followed. FocusChangeEvent is
                                    // posted only in that case.
                                    updateFollowView()
                                    if (isFocused) {
                                        EventBus.getDefault()
                                                .post(FocusChangeEvent(true, false, AccountHelper.getUid(), smallVideoPlayInfo.userId))
                                    }
                                },
                                { throwable ->
                                    MLog.info("BaseActivity", "follow failed, info: %s error:%s", smallVideoPlayInfo, throwable.message)
                                    // On failure isFocused and the icon stay as they were.
                                    ToastUtils.showToast("follow failed")
                                }
                        )

            }

        })
    }

    /**
     * Opens the author's personal page and reports the user click; the enter-profile report is
     * skipped when playFrom is 2.
     */
    fun onAvatarClick() {
        MLog.info("BaseActivity", "civAvatar onClick toPersonalActivity")
        PersonalActivity.start(this, smallVideoPlayInfo.userId, smallVideoPlayInfo.nickname, smallVideoPlayInfo.avatarSnapUrl)
        mHiddoVideoPlayHelper.reportClickUser(smallVideoPlayInfo, 2)
        if (smallVideoPlayInfo.playFrom != 2) {
            mHiddoVideoPlayHelper.reportEnterProfile()
        }
    }

    /**
     * Checks run in order: network, then login, then deleted video. Liking only ever sets isLiked
     * to true; a tap on an already liked video changes nothing but is still reported with the
     * current state. A user who is not logged in is sent to login. The tap listener's onLikeClick
     * is reached on every path except no network or a deleted video.
     */
    fun onLikeClick() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            MLog.info("BaseActivity", "tvLike onClick isNetworkAvailable false")
            ToastHelper.wrap(Toast.makeText(this, R.string.no_net, Toast.LENGTH_SHORT)).show()
            return
        } else if (AccountHelper.isLogined()) {
            if (smallVideoPlayInfo.isVideoDeleted) {
                MLog.info("BaseActivity", "tvLike onClick video deleted")
                ToastUtils.showToast(R.string.video_playing_video_has_delete_toast)
                return
            }
            if (!smallVideoPlayInfo.isLiked) {
                //点赞
                smallVideoPlayInfo.isLiked = true
                updateLikeView()
                playLikeAnimation()
                // Posts the changed info so other screens showing the same video can update their
                // like state.
                EventBus.getDefault().post(VideoInfoUpdateEvent(smallVideoPlayInfo))
            }
            mHiddoVideoPlayHelper.reportLike(smallVideoPlayInfo, 2, smallVideoPlayInfo.isLiked)
        } else {
            MLog.info("BaseActivity", "tvLike onClick show login dialog")
            AccountHelper.login(this@SingleVideoPlayActivity, 1)
        }
        mOnTapConfirmedListener.onLikeClick()
    }

    fun showComments(showKeyboard: Boolean, videoInfo: VideoInfoResp) {
        // Always passes position 0 to the tap listener's comment handler.
        mOnTapConfirmedListener.onCommentClick(showKeyboard, videoInfo, 0)
    }

    private fun shareVideo() {
        val now = System.currentTimeMillis()
        // Example: taps at 1000 ms and 1500 ms open the dialog once, since 500 is not over 800; a
        // tap at 1900 ms opens it again.
        if (now - lastShareTime > 800) {
            VideoShareDialog.show(smallVideoPlayInfo, this, true,
                    object : ShareCallback {
                        override fun onClickAction(action: Int) {

                            MLog.warn("BaseActivity", "click dislike %d", action)
                        }
                    }, false, object : PlayerLoadListener {})
            // The time is read again after show, so the 800 ms window counts from when the dialog
            // was shown.
            lastShareTime = System.currentTimeMillis()
        }
    }

    fun hideViews(vararg views: View) {
        views.filter {
            it.visibility == View.VISIBLE
        }.forEach {
            it.visibility = View.GONE
        }
    }

    /**
     * Shows the animation view and hides the static icon at once, then parses the like.svga asset
     * and plays it when ready. On the first repeat the animation stops and the icon returns, so it
     * plays through once; a parse error brings the icon back at once.
     */
    fun playLikeAnimation() {
        svga_like.visibility = View.VISIBLE
        svga_like.startAnimation()
        iv_like.visibility = View.INVISIBLE
        SVGAParser(this).let {
            it.parse("like.svga", object : SVGAParser.ParseCompletion {
                override fun onError() {
                    iv_like.visibility = View.VISIBLE
                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    svga_like.setImageDrawable(drawable)
                    svga_like.startAnimation()
                    svga_like.setCallback(object : SVGACallback {
                        override fun onRepeat() {
                            svga_like.stopAnimation()
                            iv_like.visibility = View.VISIBLE
                        }

                        override fun onStep(frame: Int, percentage: Double) {
                        }

                        override fun onPause() {
                        }

                        override fun onFinished() {
                        }
                    })
                }

            })
        }
    }

    private fun onSetupComplete() {
    }

    companion object {

        /**
         * Intent extra keys read in initData.
         */
        private val videoInfoKey = "VIDEO_INFO"
        private val isLikedKey = "IS_LIKED"
        private val isFocusedKey = "IS_FOCUSED"
    }

}
