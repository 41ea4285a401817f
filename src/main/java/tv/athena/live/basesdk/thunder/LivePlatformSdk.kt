package tv.athena.live.basesdk.thunder

import android.app.Application
import android.content.Context
import tv.athena.core.axis.ServiceAxis
import tv.athena.live.api.ILivePlatformService
import tv.athena.live.api.ILogDelegate
import tv.athena.live.api.LivePlatformConfig

/**
 * The live platform's settings as the app gave them to [ILivePlatformService.init], for the live components.
 */
class LivePlatformSdk private constructor() {

    private fun config(): LivePlatformConfig? =
        ServiceAxis.getService(ILivePlatformService::class.java)?.getLivePlatformConfig()

    fun getLogDelegate(): ILogDelegate? = config()?.logDelegate

    fun getApplication(): Application? = config()?.mediaConfig?.context ?: config()?.channelConfig?.context

    fun getContext(): Context? = getApplication()

    fun getCompAppId(): String? = config()?.compAppId

    fun getSdkVersion(): String = SDK_VERSION

    companion object {
        /** The version of this live platform module, sent with every live-platform request. */
        const val SDK_VERSION = "1.0"

        private val instance = LivePlatformSdk()

        @JvmStatic
        fun getInstance(): LivePlatformSdk = instance
    }
}
