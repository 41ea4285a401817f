package tv.athena.live.api.broadcast

/**
 * Plays an audio file into the room's stream.
 */
interface IAudioFilePlayer {
    fun stop(path: String)
}
