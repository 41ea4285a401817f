package tv.athena.live.basesdk.thunder.service

import tv.athena.annotation.ServiceRegister
import tv.athena.live.api.ILivePlatformService
import tv.athena.live.api.LivePlatformConfig
import tv.athena.live.basesdk.thunder.ThunderBlotProxy

/**
 * Keeps the config the app starts the live platform with, for the live components to read back, and makes the
 * media engine.
 */
@ServiceRegister(serviceInterface = ILivePlatformService::class)
class LivePlatformServiceImpl : ILivePlatformService {
    private var config = LivePlatformConfig()

    override fun init(config: LivePlatformConfig) {
        this.config = config
        // The media engine is made once, for the app id and scene the media settings name.
        config.mediaConfig?.let { media ->
            media.context?.let { ThunderBlotProxy.getInstance()?.createEngine(it, media.appId ?: "", media.sceneId) }
        }
    }

    override fun getLivePlatformConfig(): LivePlatformConfig = config
}
