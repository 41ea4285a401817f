/*
 * Lists distribution channel names as private constants: app stores, official builds and two
 * numeric test channels.
 */
package com.dorvarex.callme.framework.util

/**
 * 渠道name
 */
internal object ChannelNames {
    private const val APKPURE_CHANNEL = "ApkPure"
    private const val NINEAPPS_CHANNEL = "9apps_int"
    private const val SOFTSONIC_CHANNEL = "softsonic"
    private const val APTOIDE_CHANNEL = "aptoide_int"
    /**
     * "official-ads" and "official" are distinct values, but a prefix check on "official" would
     * match both.
     */
    private const val OFFICIAL_ADS_CHANNEL = "official-ads"
    private const val UPTODOWN_CHANNEL = "uptodown_int"
    private const val OFFICIAL_CHANNEL = "official"
    private const val XIAOMI_CHANNEL = "xiaomiglobal_int"
    private const val VIVO_CHANNEL = "vivoglobal_int"
    private const val OPPO_CHANNEL = "oppo_int"
    private const val TEST_CHANNEL_A = "11111"
    private const val TEST_CHANNEL_B = "22222"
}
