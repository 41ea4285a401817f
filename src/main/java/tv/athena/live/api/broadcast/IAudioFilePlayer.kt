package tv.athena.live.api.broadcast

/**
 * Plays audio files into the room's stream, one player per file path.
 */
interface IAudioFilePlayer {
    interface AudioPlayerCallback {
        fun onAudioFilePlayEnd()

        fun onAudioFileVolume(volume: Long, position: Long, duration: Long)
    }

    /** Opens and plays the file; 0, or -1 when it can't be opened. */
    fun play(audioPath: String): Int

    fun pause(audioPath: String)

    fun resume(audioPath: String)

    fun stop(audioPath: String)

    fun close(audioPath: String)

    fun destroyAudioFilePlayer()

    fun setPlayVolume(audioPath: String, volume: Int)

    fun addAudioPlayerCallback(audioPath: String, callback: AudioPlayerCallback)
}
