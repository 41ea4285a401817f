package tv.athena.live.basesdk.thunder.service

import tv.athena.annotation.ServiceRegister
import tv.athena.live.api.ILivePlatformService
import tv.athena.live.api.LivePlatformConfig

/**
 * Keeps the config the app starts the live platform with, for the live components to read back.
 */
@ServiceRegister(serviceInterface = ILivePlatformService::class)
class LivePlatformServiceImpl : ILivePlatformService {
    private var config = LivePlatformConfig()

    override fun init(config: LivePlatformConfig) {
        this.config = config
    }

    override fun getLivePlatformConfig(): LivePlatformConfig = config
}
