/*
 * Every field is a nullable public var that starts null, and nothing here requires any of them to
 * be set.
 */
package tv.athena.live.api

/**
 * What the app hands to [ILivePlatformService.init].
 */
class LivePlatformConfig {
    var compAppId: String? = null
    var logDelegate: ILogDelegate? = null
    var channelConfig: ChannelSDKConfig? = null
    var mediaConfig: MediaSDKConfig? = null
    var channelBroadcastGroupType: String? = null
    var imageLoaderDelegate: IImageLoaderDelegate? = null
}
