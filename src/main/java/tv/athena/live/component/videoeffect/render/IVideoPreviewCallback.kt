package tv.athena.live.component.videoeffect.render

/**
 * Told when the engine's camera preview starts and stops.
 */
interface IVideoPreviewCallback {
    fun onStartPreview()

    fun onStopPreview()
}
