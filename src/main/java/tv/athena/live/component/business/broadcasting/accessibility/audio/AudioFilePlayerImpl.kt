/*
 * Keeps one audio file player per file path and drives it by that path. play opens a player
 * through ThunderBlotProxy on first use and caches it, so later calls with the same path reuse it.
 * The other controls look the player up in the map and do nothing for an unknown path. close and
 * destroyAudioFilePlayer both hand players back to the proxy and drop them from the map.
 */
package tv.athena.live.component.business.broadcasting.accessibility.audio

import android.os.Handler
import android.os.Looper

import com.thunder.livesdk.ThunderAudioFilePlayer

import tv.athena.live.api.broadcast.IAudioFilePlayer
import tv.athena.live.basesdk.thunder.ThunderBlotProxy
import tv.athena.live.utils.AthLog

class AudioFilePlayerImpl : IAudioFilePlayer {
    /**
     * Keyed by the exact path string passed to play; an entry exists only after open has succeeded
     * for that path.
     */
    val players = hashMapOf<String, ThunderAudioFilePlayer>()
    private val handler: Handler = Handler(Looper.getMainLooper())


    companion object {
    }

    /**
     * Returns -1 when no proxy or player is available or open fails, and the map is left
     * unchanged. Otherwise it starts playback, turns on publishing of the file audio and returns
     * 0, also on a repeat call for a path that is already cached.
     */
    override fun play(audioPath: String): Int {
        val player = when {
            players.containsKey(audioPath) -> {
                players[audioPath]
            }
            else -> {
                val player = ThunderBlotProxy.getInstance()?.createAudioFilePlayer()
                if (player?.open(audioPath) != true) return -1
                players[audioPath] = player
                AthLog.info("AudioFilePlayerImpl", "play ($audioPath)")
                player
            }
        }
        player?.play()
        player?.enablePublish(true)
        return 0
    }

    override fun pause(audioPath: String) {
        players[audioPath]?.pause()

    }

    override fun resume(audioPath: String) {
        players[audioPath]?.resume()
    }

    override fun stop(audioPath: String) {
        players[audioPath]?.stop()

    }

    override fun close(audioPath: String) {
        players.remove(audioPath)?.let {
            it.close()
            ThunderBlotProxy.getInstance()?.destroyAudioFilePlayer(it)
        }

    }

    override fun destroyAudioFilePlayer() {
        players.forEach {
            ThunderBlotProxy.getInstance()?.destroyAudioFilePlayer(
                players[it.key]!!
            )
        }
        players.clear()
    }

    override fun setPlayVolume(audioPath: String, volume: Int) {
        players[audioPath]?.setPlayVolume(volume)
    }

    /**
     * Must follow a successful play for the same path; for a path not in the map no callback is
     * attached.
     */
    override fun addAudioPlayerCallback(audioPath: String, callback: IAudioFilePlayer.AudioPlayerCallback) {
        val player = players[audioPath]
        player?.setPlayerNotify(object : ThunderAudioFilePlayer.IThunderAudioFilePlayerCallback {
            override fun onAudioFilePlayError(errorCode: Int) {

            }

            override fun onAudioFilePlayEnd() {
                callback.onAudioFilePlayEnd()
                // Stop the finished player on the main thread
                handler.post(object : Runnable {
                    override fun run() {
                        AthLog.info("AudioFilePlayerImpl", "AudioFilePlayerImpl  onAudioFilePlay Stop " + Thread.currentThread());

                        // Looks the path up again when the runnable runs, so a player closed in
                        // the meantime is not touched.
                        players[audioPath]?.stop()

                    }
                })
            }

            override fun onAudioFileVolume(volume: Long, postion: Long, duration: Long) {
                callback.onAudioFileVolume(volume, postion, duration)
            }
        })

    }
}
