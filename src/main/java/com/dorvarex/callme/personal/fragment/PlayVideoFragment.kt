/*
 * Plays one video from a URL in the fragment arguments with ExoPlayer, optionally looping, behind
 * a loading indicator driven by player state. onViewCreated builds the player and a progressive
 * media source read through a disk cache, then starts playback. onDestroyView stops and releases
 * the player and the cache. The cache is kept in the companion object so all instances share one
 * SimpleCache, which ExoPlayer allows only once per folder. Reaching the end of playback, or
 * pressing the layout's back button, finishes the host activity.
 */
package com.dorvarex.callme.personal.fragment

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseFragment2
import com.dorvarex.callme.personal.R
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

class PlayVideoFragment : BaseFragment2() {

    companion object {

        /**
         * Created lazily by obtainCache and set back to null by releasePlayer, so the next player
         * builds a fresh instance over the same folder.
         */
        private var sharedCache: SimpleCache? = null

        /**
         * The arguments carry the URL and loop flag, which url and looping read back on each
         * access.
         */
        fun create(url: String, looping:Boolean =false) = PlayVideoFragment().also {
            it.arguments = Bundle().apply { putString("url", url); putBoolean("looping", looping) }
        }
        fun obtainCache(context: Context?): SimpleCache? {
            if (sharedCache == null) {
                // Files go under cacheDir/media, and the evictor drops least recently used data
                // above 1000000 * 1000 = 1,000,000,000 bytes.
                sharedCache = SimpleCache(
                    File(context?.cacheDir, "media"),
                    LeastRecentlyUsedCacheEvictor((1000000L * 1000L))
                )
            }
            return sharedCache
        }
    }

    val url: String? get() = arguments?.getString("url")

    private var player: SimpleExoPlayer? = null
    private var mediaSource: ProgressiveMediaSource? = null
    private val looping get() = arguments?.getBoolean("looping") ?: false

    private val playerListener = object : Player.EventListener {

        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray)  {
            Logger.info("PlayVideoFragment" , "onTracksChanged")
        }


        override fun onLoadingChanged(isLoading: Boolean) {
            Logger.info("PlayVideoFragment" , "onLoadingChanged")

        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            Logger.info("PlayVideoFragment" , "onPlayerStateChanged: playWhenReady = $playWhenReady playbackState = $playbackState")
            // The loading view is shown only while buffering; idle, ready and ended all hide it.
            when (playbackState) {
                Player.STATE_IDLE -> {
                    Logger.info("PlayVideoFragment" , "ExoPlayer idle!")
                    dismissLoading()
                }
                Player.STATE_BUFFERING -> {
                    Logger.info("PlayVideoFragment" , "Playback buffering!")
                    showLoading()
                }
                Player.STATE_READY -> {
                    Logger.info("PlayVideoFragment" , "STATE_READY")
                        dismissLoading()
                }
                Player.STATE_ENDED -> {
                    Logger.info("PlayVideoFragment" , "Playback ended!")
                    // With REPEAT_MODE_ALL the player loops and does not reach this state, so only
                    // non-looping playback closes the activity here.
                    dismissLoading()
                    activity?.finish()
                }
            }
        }

        // Errors are only logged; the player then drops to STATE_IDLE, and that branch hides the
        // loading view.
        override fun onPlayerError(error: ExoPlaybackException) {
            Logger.info("PlayVideoFragment","onPlaybackError: " +  error.message )
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            Logger.info("PlayVideoFragment" , "MainActivity.onPlaybackParametersChanged.$playbackParameters")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_play_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initPlayer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player and cache are released when the view goes, matching their creation in
        // onViewCreated.
        releasePlayer()
    }

    private fun initPlayer() {
        Logger.info("PlayVideoFragment" ,"initView")
        view!!.findViewById<ImageView>(R.id.play_video_back).setOnClickListener {
            activity?.finish()
        }
        // context!! and view!! need this to run while the view exists, which calling it from
        // onViewCreated provides.
        player = SimpleExoPlayer.Builder(context!!).build()
        player?.setRepeatMode( if (looping) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF)
        player?.addListener(playerListener)
        view!!.findViewById<PlayerView>(R.id.player_view)?.setPlayer(player)
        buildMediaSource()
        mediaSource?.let {
            player?.prepare(it)
            // Playback starts once the player is ready, and the loading view covers the gap until
            // STATE_READY hides it.
            player?.setPlayWhenReady(true)
            showLoading()
        }
    }

    private fun buildMediaSource(){
        // Network reads send the given user-agent string, and the cache factory wraps this so
        // fetched bytes are stored in and served from the shared cache.
        val dataSourceFactory = DefaultDataSourceFactory(
            requireContext(),DefaultHttpDataSourceFactory("user-agent")
        )
        val cacheDataSourceFactory =
            CacheDataSourceFactory(obtainCache(
                context)!!,
                dataSourceFactory)
        Logger.info("PlayVideoFragment" ,"play url:${url}")
         mediaSource =  ProgressiveMediaSource.Factory(cacheDataSourceFactory)
            .createMediaSource(MediaItem.fromUri(Uri.parse(url)))
    }

    private fun releasePlayer() {
        player?.stop()
        player?.release()
        // The cache is shared by every instance, so releasing it here affects any other player
        // still using it.
        sharedCache?.release()
        sharedCache =null
    }


    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }
}
