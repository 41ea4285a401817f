package tv.athena.live.api

/**
 * The live platform: set up once with the app's config, which the live components read back.
 */
interface ILivePlatformService {
    fun init(config: LivePlatformConfig)

    fun getLivePlatformConfig(): LivePlatformConfig
}
