/*
 * Shows a full-screen dialog that plays an anchor's short video, muted and looping, while a
 * looping wait tune plays, and lets the user accept or decline. show() puts the anchor into the
 * arguments, and prepareVideoSource reads it back. onViewCreated wires the buttons, builds the
 * player and streams the video through a disk cache. Lifecycle callbacks pause and resume both the
 * video and the tune. Accept and decline both notify a parent fragment that implements
 * IVideoCallListener, then dismiss the dialog.
 */
package com.dorvarex.guestclient.live

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.FragmentManager
import com.dorvarex.callme.framework.exo.VideoCacheHelper
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.live.adapter.ParcelableAnchor
import com.bi.baseui.basecomponent.BaseDialogFragment
import com.dorvarex.guestclient.utils.logDebug
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.util.Util
import tv.athena.core.axis.ServiceAxis

class RecommendBeautyFragment : BaseDialogFragment(), DialogInterface.OnKeyListener {

    /**
     * Created in setupPlayer and released in onDestroy; it is null before onViewCreated.
     */
    private var player: SimpleExoPlayer? = null
    private var mediaSource: ProgressiveMediaSource? = null

    /**
     * Read from the arguments in prepareVideoSource and handed to the parent on accept or cancel;
     * it stays null until then.
     */
    private var anchor: ParcelableAnchor? = null
    /**
     * Looping tune that is started in onStart and paused in onStop; it stays null if
     * MediaPlayer.create fails.
     */
    private var waitPlayer: MediaPlayer? = null

    companion object {
        val tag = "RecommendBeautyFragment"
        /**
         * Adds the dialog with a plain transaction, so the caller must do this before the host
         * saves its state, because commit() throws after that.
         */
        fun show(fragmentManager: FragmentManager, anchor: ParcelableAnchor) {
            var beautyFragment = newInstance(anchor)
            fragmentManager.beginTransaction()
                .add(beautyFragment, tag)
                .commit()
        }

        private fun newInstance( anchor:ParcelableAnchor): RecommendBeautyFragment {
            var beautyFragment = RecommendBeautyFragment()
            var args = Bundle()
            // This key must match the one prepareVideoSource reads.
            args.putParcelable("key_anchor", anchor)
            beautyFragment.arguments = args
            return beautyFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features must be requested before the dialog gets its content, so this runs
        // before inflating.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.fragment_recommend_beauty, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPlayer()
        initWaitingMusic()
        ServiceAxis.AxisServices.getService(IEventReporter::class.java)?.reportEvent(
            "10020", "0002", null
        )
    }

    override fun onStart() {
        super.onStart()
        // The window is styled here because DialogFragment creates and shows the dialog in
        // super.onStart; the styling is reapplied on every start.
        applyWindowStyle()
        waitPlayer?.start()
    }

    private fun applyWindowStyle() {
        dialog?.let {
            it.window?.setWindowAnimations(R.style.DialogFragmentAnim)
            it.window?.setGravity(Gravity.CENTER)
            it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setCanceledOnTouchOutside(false)
            it.setOnKeyListener(this)
        }
    }

    private fun setupPlayer() {
        // acceptCall runs only while a context is attached, but the event is reported either way.
        requireView().findViewById<ImageView>(R.id.iv_call_on).setOnClickListener{
            context?.let {
                acceptCall()
            }
            ServiceAxis.AxisServices.getService(IEventReporter::class.java)?.reportEvent(
                "10021",
                "0001",
                null
            )
        }

        // Decline tells the parent through cancel, reports the event, then dismisses;
        // dismissAllowingStateLoss does not throw if state was already saved.
        requireView().findViewById<ImageView>(R.id.iv_call_off).setOnClickListener{
            (parentFragment as? IVideoCallListener)?.cancel(this, anchor)
            ServiceAxis.AxisServices.getService(IEventReporter::class.java)?.reportEvent(
                "10022",
                "0001",
                null
            )
            dismissAllowingStateLoss()
        }

        var context = requireContext()
        player = SimpleExoPlayer.Builder(context).build()
        // Muted and repeating, so the video acts as a silent preview until the user chooses.
        player?.repeatMode = Player.REPEAT_MODE_ONE
        player?.volume = 0f
        player?.addListener(object : Player.EventListener{
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // Ignores callbacks while paused or once the fragment is gone, since requireView
                // throws when there is no view.
                if (!playWhenReady || !isAdded || isDetached) return
                // The progress bar hides once frames are ready and reappears whenever playback
                // buffers; other states leave it unchanged.
                if (playbackState == Player.STATE_READY) {
                    requireView().findViewById<ProgressBar>(R.id.r_pb_load_bar).visibility = View.GONE
                    logDebug(RecommendBeautyFragment.tag, "playWhenReady $playWhenReady, onPlayerStateChanged =>$playbackState ")
                } else if (playbackState == Player.STATE_BUFFERING) {
                    requireView().findViewById<ProgressBar>(R.id.r_pb_load_bar).visibility = View.VISIBLE
                    logDebug(RecommendBeautyFragment.tag, "playWhenReady $playWhenReady, onPlayerStateChanged =>$playbackState ")
                }
            }

        })

        requireView().findViewById<PlayerView>(R.id.player_view)?.run {
            setPlayer(player)
        }
        requireView().findViewById<PlayerView>(R.id.player_view)?.setShutterBackgroundColor(Color.TRANSPARENT)

        // Must run after the player is created, because prepareVideoSource also prepares it; with
        // an empty URL mediaSource stays null, and the player is never prepared or started.
        prepareVideoSource()
        mediaSource?.let {
            player?.prepare(it)
            player?.playWhenReady = true
        }
    }

    private fun prepareVideoSource() {
        // The anchor is loaded only here, so getAnchor and the button callbacks see null until
        // onViewCreated has run.
        arguments?.let {
            anchor = it.getParcelable("key_anchor")
        }
        var context = requireContext()
        var userAgent = Util.getUserAgent(context, "callme")
        var bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
        var upstreamFactory = DefaultHttpDataSourceFactory(
            userAgent,
            bandwidthMeter
        )
        var cache = VideoCacheHelper.getCache(context)
        // A fragment size of Long.MAX_VALUE writes each cached video as a single file.
        var cacheSinkFactory = CacheDataSinkFactory(cache, Long.MAX_VALUE)
        var factory = FileDataSource.Factory()

        // Reads are served from the cache first and fall back to HTTP, writing downloads through
        // the sink; FLAG_BLOCK_ON_CACHE waits while another reader locks the same span, and
        // FLAG_IGNORE_CACHE_ON_ERROR reads from the network if the cache fails.
        var cacheDataSourceFactory = CacheDataSourceFactory(
            cache,
            upstreamFactory,
            factory,
            cacheSinkFactory,
            CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR or CacheDataSource.FLAG_BLOCK_ON_CACHE,
            null
        )
        logDebug(RecommendBeautyFragment.tag, "anchor smallVideoUrl ${anchor?.smallVideoUrl}")
        // A null anchor, a null URL or an empty URL all return here, leaving mediaSource null.
        if (TextUtils.isEmpty(anchor?.smallVideoUrl)) return
        mediaSource = ProgressiveMediaSource.Factory(
            cacheDataSourceFactory,
            Mp4Extractor.FACTORY
        ).createMediaSource(Uri.parse(anchor!!.smallVideoUrl))
        player?.prepare(mediaSource!!)
    }

    override fun onResume() {
        super.onResume()
        player?.playWhenReady = true
    }

    override fun onStop() {
        super.onStop()
        // Pausing rather than stopping keeps the buffered video ready for onResume.
        player?.playWhenReady = false
        waitPlayer?.pause()
    }

    override fun onDestroy() {
        // Both players are released here and must not be used afterwards.
        player?.stop()
        player?.release()
        waitPlayer?.release()
        super.onDestroy()
    }

    private fun initWaitingMusic() {
        // Uses the nullable context; create returns null on failure, which leaves the tune silent.
        waitPlayer = MediaPlayer.create(context , R.raw.wait_recommend_anchor)
        waitPlayer?.isLooping = true
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key's down event; every other key or action returns
        // false and goes on to the dialog's default handling.
        return keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN
    }

    /**
     * If the parent does not implement IVideoCallListener, no one is notified, but the dialog
     * still dismisses.
     */
    private fun acceptCall() {
        (parentFragment as? IVideoCallListener)?.accept(this, anchor)
        dismissAllowingStateLoss()
    }

    /**
     * Returns null until the view has been created.
     */
    fun getAnchor(): ParcelableAnchor? {
        return anchor
    }

}
