package tv.athena.live.api

/**
 * Loads the live platform's images with the app's image loader.
 */
abstract class IImageLoaderDelegate {
    abstract fun loadImage(config: LoadImageConfig)

    class LoadImageConfig
}
