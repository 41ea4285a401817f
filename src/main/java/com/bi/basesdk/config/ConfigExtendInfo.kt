package com.bi.basesdk.config

import androidx.annotation.Keep

/**
 * 用于请求配置扩展的一些信息
 */
@Keep
data class ConfigExtendInfo(val language: String, val mcc_mnc: String, val country: String)
