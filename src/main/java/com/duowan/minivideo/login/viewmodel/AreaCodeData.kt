package com.duowan.minivideo.login.viewmodel

import com.duowan.config.soda.SodaConfig
import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class AreaCodeData(var id: String, var code: String, var displayName: String, var minLen: Int = -1) {
    val icon: String
        get() {
            // Recomputed on each read by appending id and ".png" to the configured
            // "base_country_url", with the built-in base as the default value.
            return SodaConfig.getInstance().getString("base_country_url", "http://assets.example/common/country/") + id + ".png"
        }

    // Falls back to 7 when no positive minimum length is set
    val minLength: Int
        get() {
            // For example, the default minLen of -1 yields 7, while minLen 9 yields 9.
            return if (minLen <= 0) 7 else minLen
        }

}
