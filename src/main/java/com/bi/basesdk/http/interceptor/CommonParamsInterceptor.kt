/*
 * Adds a fixed set of common headers to each outgoing OkHttp request. intercept copies the request
 * with its method and body unchanged, then appends each entry from getCommonParams in insertion
 * order. Values that may contain non-ASCII text pass through encodeHeaderValue. The time zone id
 * and short name are computed once per interceptor instance and cached in its fields.
 */
package com.bi.basesdk.http.interceptor

import com.bi.basesdk.http.HttpParamHelper
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.CommonUtils
import com.yy.mobile.util.DeviceUtils
import com.yy.mobile.util.NetworkUtils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.TimeZone
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 用于设置基础http参数的拦截器
 */
class CommonParamsInterceptor : Interceptor {

    private var timeZoneAlias: String? = null
    private var timeZone: String? = null

    companion object {
        private val hdidPrefKey = "HIIDO_HDID_PREF_KEY"

        /**
         * Null becomes the text "null". A string with control or non-ASCII characters is
         * URL-encoded as UTF-8, so "é" becomes "%C3%A9". Any other value is returned unchanged.
         */
        internal fun encodeHeaderValue(value: String?): String {
            if (value == null) {
                return "null"
            }
            if (!isPrintableAscii(value)) {
                try {
                    return URLEncoder.encode(value, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    return ""
                }
            }
            return value
        }

        private fun isPrintableAscii(value: String?): Boolean {
            if (value == null) {
                return false
            }
            val length = value.length
            for (i in 0 until length) {
                val c = value[i]
                // Allows tab and character codes 32 to 126. Any other control character, or any
                // code of 127 or above, fails the check.
                if (c.toInt() <= 31 && c.toInt() != 9 || c.toInt() >= 127) {
                    return false
                }
            }
            return true
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val newBuilder = request.newBuilder()

        val oldMethod = request.method()
        val commonParams = getCommonParams()

        val newRequestBuilder = newBuilder.method(oldMethod, request.body())

        for ((key, value) in commonParams) {
            // addHeader keeps any header of the same name already on the request, so both values
            // are sent.
            newRequestBuilder.addHeader(key, value)
        }

        // Request customization: add request headers
        val newRequest = newRequestBuilder.build()

        return chain.proceed(newRequest)
    }

    fun getCommonParams(): Map<String, String> {
        var version = HttpParamHelper.getAppVersion()
        // A null version is also replaced, because isPrintableAscii returns false for null.
        if (!isPrintableAscii(version))
            version = "0.0.0"
        val commonParamsMap = LinkedHashMap<String, String>() // use LinkedHashMap so keys order is same to add order

        // 公共参数不要随意添加
        commonParamsMap["compAppid"] = "YOUR_COMP_APP_ID"
        commonParamsMap["stype"] = "1"
        commonParamsMap["version"] = version
        commonParamsMap["hdid"] = HttpParamHelper.getDeviceId()
        commonParamsMap["machine"] = encodeHeaderValue(DeviceUtils.getSystemModel())
        commonParamsMap["osVersion"] = DeviceUtils.getSystemVersion()
        commonParamsMap["country"] = HttpParamHelper.getCountry()
        // The same country value is sent under two header names.
        commonParamsMap["X-country"] = HttpParamHelper.getCountry()
        commonParamsMap["language"] = DeviceUtils.getSystemLanguage()
        commonParamsMap["netType"] = NetworkUtils.getNetworkType(BasicConfig.getInstance().appContext).toString()
        commonParamsMap["traceid"] = CommonUtils.getCommonTraceId()
        commonParamsMap["X-Server-Env"] = CommonUtils.getServerEnv()
        commonParamsMap["timeZone"] = getTimeZone()
        commonParamsMap["timeZoneAlias"] = getTimeZoneAlias()
        return commonParamsMap
    }

    private fun getTimeZoneAlias(): String {
        if (timeZoneAlias == null) {
            // Uses the default zone's short daylight-time name. It is cached, so a later change of
            // the default zone is not seen by this instance.
            timeZoneAlias = TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT)
            timeZoneAlias?.let {
                val index = it.indexOf(":")
                // Keeps only the text before the first colon, so "GMT+08:00" becomes "GMT+08". A
                // name without a colon is kept whole.
                if (index > 0) {
                    timeZoneAlias = it.substring(0, index)
                }
            }
            timeZoneAlias = encodeHeaderValue(timeZoneAlias)
        }
        return timeZoneAlias.toString()
    }

    private fun getTimeZone(): String {
        if (timeZone == null) {
            val tz = TimeZone.getDefault()
            // The zone id is encoded only if it contains non-printable characters; otherwise it is
            // cached as is.
            timeZone = encodeHeaderValue(tz.id)
        }
        return timeZone!!
    }
}
