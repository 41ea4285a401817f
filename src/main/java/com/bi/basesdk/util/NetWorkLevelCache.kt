/*
 * Stores values per network in CommonPref, keyed by the Wi-Fi SSID or, on mobile data, a prefix
 * plus the network type. Startup reads the Wi-Fi state, builds the key and registers for
 * NetWorkEvent messages. Each event rebuilds the key, so later reads and writes go to that
 * network's entries. When nothing is stored, video speed reads as 0 and the picture-slow flag as
 * false.
 */
package com.bi.basesdk.util

import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import com.bi.basesdk.netmonitor.NetWorkEvent
import com.dralavo.commonutil.device.NetworkTypeUtil
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.EventBus2
import tv.athena.util.RuntimeInfo

object NetWorkLevelCache {

    /**
     * This starts as true but is replaced in init before any key is built.
     */
    private var isWifiConnected = true
    private var ssidKey = ""
    private val videoSpeedSuffix = "video"
    private val pictureSuffix = "picture"
    private val pictureSlowKey = "is_picture_slow"

    init {
        isWifiConnected = NetworkUtils2.isWifiConnected(RuntimeInfo.sAppContext)
        refreshSsid()
        EventBus2.SlyBus.register(this)
    }

    private fun refreshSsid() {
        // Key example: an SSID value X gives the video key Xvideo and the picture key
        // Xis_picture_slow.
        ssidKey = if (isWifiConnected) {
            val wifiManager: WifiManager = BasicConfig.getInstance().appContext
                .applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo: WifiInfo = wifiManager.connectionInfo
            wifiInfo.ssid
        } else {
            "biugo_mobile_net_" + NetworkTypeUtil.getCurrentNetworkType()
        }
    }

    @MessageBinding
    fun onNetworkEvent(event: NetWorkEvent) {
        // A disconnect, or a connect to a network that is not Wi-Fi, counts as not on Wi-Fi, and
        // the key switches to the mobile form.
        isWifiConnected = event.isToConnected && event.isWifi
        refreshSsid()
    }

    fun setVideoSpeedCache(speed: Long) {
        MLog.info("NetWorkLevelCache", "updateVideoSpeedCache :" + speed)
        CommonPref.instance().putLong(ssidKey + videoSpeedSuffix, speed)
    }

    fun getVideoSpeedCache(): Long {
        val speed = CommonPref.instance().getLong(ssidKey + videoSpeedSuffix, 0L)
        MLog.info("NetWorkLevelCache", "getVideoSpeedCache :" + speed)
        return speed
    }

    fun isPictureSlow(): Boolean {
        val isPictureSlow = CommonPref.instance().getBoolean(ssidKey + pictureSlowKey, false)
        MLog.info("NetWorkLevelCache", "getIsPictureSlow :" + isPictureSlow)
        return isPictureSlow
    }
}
