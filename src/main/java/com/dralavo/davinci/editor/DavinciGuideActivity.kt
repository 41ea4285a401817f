/*
 * Plays a guide video from the app's raw resources in a looping VideoView, with a button that
 * leaves the screen. onCreate sets up the window, the close button and playback. onPause stores
 * the playback position and pauses. onResume seeks back to that position and restarts, and
 * onDestroy stops playback.
 */
package com.dralavo.davinci.editor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import com.dralavo.davinci.R
import kotlinx.android.synthetic.main.de_activity_davinci_guide.*

class DavinciGuideActivity : Activity() {

    companion object Launcher {
        @JvmStatic
        fun start2(context: Context) {
            context.startActivity(Intent(context, DavinciGuideActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature has to run before setContentView, because the window rejects feature
        // requests once content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.de_activity_davinci_guide)
        setupCloseButton()
        setupVideo()
    }

    private fun setupCloseButton() {
        findViewById<View>(R.id.btnGotIt)!!.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setupVideo() {
        val uri = "android.resource://$packageName/${R.raw.de_guide}"
        videoView.setVideoURI(Uri.parse(uri))
        videoView.setZOrderOnTop(true)
        videoView.setOnPreparedListener { mp ->
            mp.start()
            mp.isLooping = true
        }
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        videoView.setOnErrorListener { _, _, _ -> true }
        videoView.start()
    }

    // Position in milliseconds, saved only by onPause. It stays 0 until the first pause, so a
    // resume before that seeks to the start.
    private var savedPosition = 0

    override fun onResume() {
        super.onResume()
        if (!videoView.isPlaying) {
            videoView.seekTo(savedPosition)
            videoView.start()
        }
    }

    override fun onPause() {
        super.onPause()
        if (videoView.isPlaying) {
            savedPosition = videoView.currentPosition
            videoView.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView.stopPlayback()
    }

}
