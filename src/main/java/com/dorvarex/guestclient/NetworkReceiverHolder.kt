/*
 * Holds one lazily created broadcast receiver, built on first access to mNetWorkBroadcastReceiver.
 * Each broadcast it receives refetches the app config and posts a NetworkConnectEvent on EventBus2
 * that says whether a network is available.
 */
package com.dorvarex.guestclient

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dorvarex.callme.login.event.NetworkConnectEvent
import tv.athena.config.manager.AppConfig
import tv.athena.core.sly.EventBus2
import tv.athena.util.NetworkChecker

object NetworkReceiverHolder {

    private val mNetWorkBroadcastReceiver by lazy {
        createNetworkReceiver()
    }

    private fun createNetworkReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                AppConfig.fetchConfig()
                val connected = NetworkChecker.isNetworkAvailable(context)
                EventBus2.sendMessage(NetworkConnectEvent(connected))
            }

        }
    }

}
