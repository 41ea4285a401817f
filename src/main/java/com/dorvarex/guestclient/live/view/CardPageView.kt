/*
 * One full-screen page in a scrolling list of anchors. It fills text fields and the avatar from an
 * AnchorBean and owns a muted, looping ExoPlayer for the anchor's short video. bindData records
 * the item and its position. UserPageViewManager then calls playPositionVideo with the selected
 * position: the matching page starts playback 300ms later, and every other page stops. Attaching
 * registers the page with the manager, and detaching unregisters it and releases the player. The
 * report icon passes the bound item to the listener set through setLiveReportListener.
 */
package com.dorvarex.guestclient.live.view

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.dorvarex.callme.framework.exo.VideoCacheHelper
import com.dorvarex.callme.framework.util.StorageManager
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.live.IUserPageViewListener
import com.dorvarex.guestclient.live.UserPageViewManager
import com.dorvarex.guestclient.live.adapter.AnchorBean
import com.dorvarex.guestclient.utils.logDebug
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.util.Util

class CardPageView<T> @JvmOverloads constructor(
	context: Context,
	attributeSet: AttributeSet? = null,
	defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle), IUserPageViewListener {

	companion object {
		private const val TAG = "CardPageView"
	}

	/**
	 * Set by bindData and compared against the position passed to playPositionVideo to decide
	 * whether this page plays.
	 */
	private var boundPosition = 0

	private var selectedPosition = 0

	private var avatarView: ImageView? = null

	private var progressBar: ProgressBar? = null

	private var nameView: TextView? = null

	private var uidView: TextView? = null

	private var infoView: TextView? = null

	private var introView: TextView? = null

	private var buyGoldView: TextView? = null

	private var testTagView: TextView? = null

	private var reportView: ImageView? = null

	private var reportListener: ILiveReportListener<T>? = null

	/**
	 * Assigned only when the bound item is an AnchorBean, so playVideo can cast it back to
	 * AnchorBean.
	 */
	private var boundData: T? = null

	//小视频
	private var playerView: PlayerView? = null

	private var videoCardView: CardView? = null

	private var player: SimpleExoPlayer? = null

	private var mediaSource: ProgressiveMediaSource? = null

	private var smallVideoUrl: String? = null

	/**
	 * Assigned in initCache, which initPlayer calls, so it exists before prepareVideo builds a
	 * media source from it.
	 */
	private lateinit var cacheDataSourceFactory: CacheDataSourceFactory

	/**
	 * The player and cache factory are built here, and again when the view is attached after
	 * onDetachedFromWindow released the player.
	 */
	init {
		initViews(context)
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		// The first attach finds the player built during construction. After a detach has nulled
		// it, a new player is built here.
		if (player == null) initPlayer()
		// Registering lets the manager call playPositionVideo and stopVideos on this page.
		UserPageViewManager.register(this)
	}

	private fun initViews(context: Context) {
		// The layout is inflated without a parent and added at the end of this method with
		// MATCH_PARENT params centred in the frame.
		val rootView = LayoutInflater.from(context).inflate(R.layout.item_scroll_page, null, false)

		avatarView = rootView.findViewById(R.id.iv_anchor_bg)
		progressBar = rootView.findViewById(R.id.progress_bar)

		nameView = rootView.findViewById(R.id.tv_page_anchor_name)
		uidView = rootView.findViewById(R.id.tv_anchor_uid)

		if (StorageManager.enabled) {
			uidView?.visibility = View.VISIBLE
		} else {
			// INVISIBLE rather than GONE keeps the UID row's space in the layout.
			uidView?.visibility = View.INVISIBLE
		}

		infoView = rootView.findViewById(R.id.tv_anchor_info)
		introView = rootView.findViewById(R.id.tv_introduce)
		buyGoldView = rootView.findViewById(R.id.tv_buy_gold)
		testTagView = rootView.findViewById(R.id.tv_test_tag)

		reportView = rootView.findViewById(R.id.iv_report)
		reportView?.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				// The listener receives null if no AnchorBean has been bound yet.
				reportListener?.report(boundData)
			}
		})

		//小视频
		videoCardView = rootView.findViewById(R.id.video_card_view)
		playerView = rootView.findViewById(R.id.small_video_view)
		// Makes the player view's background transparent so the layout behind it shows through.
		playerView?.setBackgroundColor(0)
		initPlayer()

		val layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
		layoutParams.gravity = Gravity.CENTER
		addView(rootView, layoutParams)
	}

	fun setLiveReportListener(listener: ILiveReportListener<T>?) {
		this.reportListener = listener
	}

	@SuppressLint("SetTextI18n")
	fun bindData(data: T?, position: Int) {
		// Items that are not AnchorBean are ignored, so the page keeps whatever it showed before.
		if (data is AnchorBean) {
			this.boundData = data
			this.boundPosition = position
			nameView?.text = data.nickname
			uidView?.text = "UID:${data.uid}"
			// Age comes first, then region and languages, each added with a leading dot only if
			// non-empty. Age 25, region "X" and empty languages give "25.X".
			val infoBuilder = StringBuilder()
			infoBuilder.append(data.age.toString())
			if (!TextUtils.isEmpty(data.region)) {
				infoBuilder.append(".${data.region}")
			}
			if (!TextUtils.isEmpty(data.languages)) {
				infoBuilder.append(".${data.languages}")
			}
			infoView?.text = infoBuilder.toString()
			introView?.text = data.signature
			testTagView?.text = "position => $position"
			logDebug(TAG, "bindPageData => $position")
			avatarView?.let { av ->
				Glide.with(av)
						.load(data.avatarUrl)
						.placeholder(R.drawable.gc_anchor_place_holder)
						.into(av)
			}
		}
	}

	/**
	 * The load control targets time rather than buffer size, keeping between 2s and 10s buffered
	 * and starting after 1.5s of media. Playback repeats the single clip with the volume at zero.
	 */
	private fun initPlayer() {
		//创建播放器实例
		player = SimpleExoPlayer.Builder(context)
				.setTrackSelector(DefaultTrackSelector(context))
				.setLoadControl(
						DefaultLoadControl.Builder().setPrioritizeTimeOverSizeThresholds(true).setBufferDurationsMs(
								2000,
								10000,
								1500,
								1500
						).createDefaultLoadControl()
				).build()
		player?.repeatMode = Player.REPEAT_MODE_ONE
		player?.volume = 0f
		player?.addListener(object : Player.EventListener {
			override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
				// The loading bar reacts only while playback is requested and the page is on
				// screen. This keeps stopped or detached pages from toggling it.
				if (playWhenReady && isAttachedToWindow) {
					when (playbackState) {
						Player.STATE_BUFFERING -> {
							findViewById<ProgressBar>(R.id.pb_load_bar).visibility = View.VISIBLE
							logDebug("onPlayerStateChanged", "Player.STATE_BUFFERING")
						}
						Player.STATE_READY -> {
							findViewById<ProgressBar>(R.id.pb_load_bar).visibility = View.GONE
						}
						else -> {
						}
					}
				}
			}
		})
		//playerView和player绑定
		playerView?.player = player
		// A new player is paired with a newly built cache factory.
		initCache()
	}

	private fun initCache() {
		//缓存
		val upstreamFactory = DefaultHttpDataSourceFactory(Util.getUserAgent(context, "callme"),
				DefaultBandwidthMeter.Builder(context).build())
		val cache = VideoCacheHelper.getCache(context)
		// A Long.MAX_VALUE fragment size stores each cached resource as one fragment rather than
		// splitting it.
		val cacheSink = CacheDataSinkFactory(cache, Long.MAX_VALUE)
		// Reads try the shared cache from VideoCacheHelper first, fetch misses over HTTP and write
		// them back through the sink.
		cacheDataSourceFactory = CacheDataSourceFactory(cache, upstreamFactory,
				FileDataSource.Factory(), cacheSink,
				2, null)
	}

	private fun prepareVideo(anchorBean: AnchorBean) {
		smallVideoUrl = anchorBean.smallVideoUrl

		// Only the MP4 extractor is supplied, so the URL is parsed as a progressive MP4 stream.
		mediaSource = ProgressiveMediaSource.Factory(cacheDataSourceFactory, Mp4Extractor.FACTORY)
				.createMediaSource(Uri.parse(anchorBean.smallVideoUrl))

		//player准备播放
		player?.prepare(mediaSource!!)
		player?.playWhenReady = true
	}

	/**
	 * Each call builds and prepares a new media source for the bound item. If the player has been
	 * released, only the visibility changes take effect.
	 */
	private fun playVideo() {
		videoCardView?.visibility = View.VISIBLE
		boundData?.let {
			prepareVideo(it as AnchorBean)
		}
		findViewById<ProgressBar>(R.id.pb_load_bar).visibility = View.VISIBLE
		player?.playWhenReady = true
		logDebug(TAG, "playVideo => $boundPosition")
	}

	private fun stopVideo() {
		// stop() keeps the player, so the page can prepare again on its next selection without
		// rebuilding it.
		videoCardView?.visibility = View.INVISIBLE
		findViewById<ProgressBar>(R.id.pb_load_bar).visibility = View.INVISIBLE
		player?.playWhenReady = false
		player?.stop()
		logDebug(TAG, "stopVideo => $boundPosition")
	}

	override fun onDetachedFromWindow() {
		logDebug(TAG, "onDetachedFromWindow => $boundPosition")
		super.onDetachedFromWindow()
		UserPageViewManager.unregister(this)
		//停止播放器
		player?.stop()
		player?.release()
		player = null
		mediaSource = null
	}

	override fun playPositionVideo(position: Int) {
		logDebug(TAG, "onPageSelected => $boundPosition， position $position")
		// The matching page records the selection and starts after 300ms. Any other position stops
		// this page's video, so at most the selected page keeps playing.
		if (position == boundPosition) {
			selectedPosition = position
			//延迟播放
			postDelayed(object : Runnable {
				override fun run() {
					playVideo()
				}

			}, 300)
		} else {
			stopVideos()
		}
	}

	/**
	 * Delegates to stopVideo, which hides the video card and loading bar and stops the player.
	 */
	override fun stopVideos() {
		stopVideo()
	}
}
