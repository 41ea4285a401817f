/*
 * Sets up remote configuration and reacts to connectivity changes. init registers a connectivity
 * receiver, starts AppConfig against the test or live server chosen by StorageManager.enabled, and
 * then watches the show_doky_pay key. Each connectivity broadcast fetches the configuration again
 * and posts a NetworkConnectEvent that carries the current availability. The receiver is created
 * on first use and the same instance is reused afterwards.
 */
package com.dorvarex.callme.initialization

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.text.TextUtils
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.StorageManager
import com.dorvarex.callme.login.event.NetworkConnectEvent
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.event.ConfigKeyChangedCallBack
import tv.athena.core.sly.EventBus2
import tv.athena.klog.api.KLog
import tv.athena.util.NetworkChecker

object NetworkConfigInitializer {
    private val mNetWorkBroadcastReceiver by lazy { createNetworkReceiver() }

    fun init(context: Context) {
        val intentFilter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }
        context.registerReceiver(mNetWorkBroadcastReceiver, intentFilter)
        KLog.debug("AppConfig", "initConfigs ")
        AppConfig.init("callme", getServerUrl())
        registerDokyPayListener()
    }

    private fun createNetworkReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Runs on every connectivity change, disconnects included, so the posted event can
                // report that the network is unavailable.
                AppConfig.fetchConfig()
                EventBus2.sendMessage(NetworkConnectEvent(NetworkChecker.isNetworkAvailable(context)))
            }
        }
    }

    private fun getServerUrl(): String {
        return if (StorageManager.enabled) "https://config-test.example" // 测试配置地址
        else "https://config.example" // 线上配置地址
    }

    private fun registerDokyPayListener() {
        AppConfig.registerKeyChangedCallBack("show_doky_pay", object : ConfigKeyChangedCallBack {
            override fun keyChanged(valuse: String) {
                // Only "1" stores true; "0" or "2" store false, and a non-numeric value makes
                // parseInt throw NumberFormatException inside this callback.
                if (!TextUtils.isEmpty(valuse)) {
                    val valInt = Integer.parseInt(valuse)
                    MmkvPreferences.getInstance().putBoolean("show_doky_pay", valInt == 1)
                }
            }
        })
    }
}
