package com.duowan.minivideo.config

/**
 * The hosts of the follow, recommend, config and message-center servers; each follows the data
 * domain that HostUrls was last pointed at.
 */
object UriProvider {
    val ISODA_FOLLOW: String get() = HostUrls.VIDEO_ACTION_URL
    val COMMUNITY_RECOMMEND: String get() = HostUrls.RECOMMEND
    val ISODA_CONFIG: String get() = HostUrls.isodaConfig
    val ISODA_CONFIG_TEST: String get() = HostUrls.isodaConfigTest
    val MESSAGE_CENTER: String get() = HostUrls.USER_INFO
    val MESSAGE_CENTER_TEST: String get() = HostUrls.USER_INFO_TEST
}
