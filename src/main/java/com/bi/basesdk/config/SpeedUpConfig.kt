/*
 * Mirrors remote config values into a private SharedPreferences file: init registers one
 * KeyChangeCallback per entry in keys, each callback writes the changed value through the wrapped
 * preferences, and getString reads from that file.
 */
package com.bi.basesdk.config

import android.content.Context
import android.content.SharedPreferences
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.event.ConfigKeyChangedCallBack
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo
import tv.athena.util.pref.SharedPrefWrapper

/**
 * Mirrors the values of the listed config keys into local preferences for quick reads.
 */
object SpeedUpConfig {

    /**
     * Only keys listed here get a callback and so are ever written to the file.
     */
    private val keys = listOf("http2_protocol_config")
    private val preferences: SharedPrefWrapper

    init {
        observeKeys()

        val prefs: SharedPreferences = RuntimeInfo.getAppContext().getSharedPreferences("singo_speed_up_config", Context.MODE_PRIVATE)
        preferences = object : SharedPrefWrapper(prefs) {
            override fun put(key: String, value: String) {
                super.put(key, value)
                // The value is stored regardless; values over 256 characters are only logged as an
                // error afterwards.
                if (value.length > 256) {
                    KLog.e("AppConfigSpeedUpHelper",
                            "Not Suggest put Too Length Key-Value, may be slowed to read Config! Key: $key")
                }
            }
        }
    }

    private fun observeKeys() {
        keys.forEach {
            val callBack = KeyChangeCallback(it)
            AppConfig.registerKeyChangedCallBack(it, callBack)
        }
    }

    fun getString(key: String, defValue: String): String {
        // Falls back to defValue when getString returns null, so callers never get null.
        return preferences.getString(key, defValue) ?: defValue
    }

    private class KeyChangeCallback(private val key: String) : ConfigKeyChangedCallBack {
        override fun keyChanged(valuse: String) {
            // Overwrites the stored copy for key each time the config reports a change.
            preferences.put(key, valuse)
        }
    }
}
