/*
 * Adds a set of X- prefixed device, app, user and locale headers to each outgoing request. Some
 * headers are added only when conditions read at call time allow it. The companion holds
 * serverStrategies as shared state. updateServerStrategies replaces that state with a JSON object
 * built from a map, and intercept both rewrites and sends it when the debug check and a preference
 * allow.
 */
package com.bi.basesdk.http.interceptor

import com.bi.basesdk.http.HttpParamHelper
import com.bi.basesdk.login.LoginHelper
import com.dralavo.commonutil.system.RuntimeContext
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.CommonUtils
import com.yy.mobile.util.DeviceUtils
import com.yy.mobile.util.TelephonyUtils
import com.yy.mobile.util.pref.CommonPref
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject

/**
 * 用于设置基础http heards的拦截器
 */
class HeaderParamsInterceptor : Interceptor {

    companion object {
        var serverStrategies = ""

        /**
         * Each call replaces the whole string rather than merging, so earlier keys are lost; an
         * empty map gives "{}".
         */
        fun updateServerStrategies(map: Map<String, String>) {
            val jsonObject = JSONObject()
            for ((key, value) in map) {
                jsonObject.put(key, value)
            }
            serverStrategies = jsonObject.toString()
            tv.athena.klog.api.KLog.i("BaseHeaderParamsInterceptor", "setServerStrategies serverStrategies =$serverStrategies")
        }

        private var abTestGroup = ""
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()

        // The model name goes through the same encoding as in CommonParamsInterceptor, so
        // non-ASCII names are URL-encoded.
        builder.addHeader("X-machine", CommonParamsInterceptor.encodeHeaderValue(DeviceUtils.getSystemModel()))
        builder.addHeader("X-version", HttpParamHelper.getAppVersion())
        builder.addHeader("X-hdid", HttpParamHelper.getDeviceId())
        builder.addHeader("X-country", HttpParamHelper.getCountry())
        builder.addHeader("X-server-country", "US")
        builder.addHeader("X-language", HttpParamHelper.getLanguage())
        builder.addHeader("X-uid", LoginHelper.getUid().toString() + "")
        builder.addHeader("X-traceid", CommonUtils.getCommonTraceId())
        builder.addHeader("X-ab-test", abTestGroup)
        builder.addHeader("X-sim-country", TelephonyUtils.getSimCountry(RuntimeContext.getContext()))
        // This preference is read on every request, so changing the flag takes effect on the next
        // call.
        val bTestOnly = CommonPref.instance().getBoolean("header_testonly", false)
        if (bTestOnly) {
            builder.addHeader("X-testonly", "true")
        }
        // X-env is sent only when the isEnvProductPre check passes.
        if (CommonUtils.isEnvProductPre()) {
            builder.addHeader("X-env", CommonUtils.getServerEnv())
        }
        // 本地资源备用域名
        val config = BasicConfig.getInstance()
        // Applies only in debuggable builds with the foreign_resource preference set. In that case
        // the shared string is overwritten with {"localResourceBack":"1"} and sent. Otherwise no
        // X-Server-Strategies header is added here, even if updateServerStrategies was called
        // earlier.
        if (config.isDebuggable && CommonPref.instance().getBoolean("foreign_resource", false)) {
            val map: MutableMap<String, String> = HashMap()
            map["localResourceBack"] = "1"
            updateServerStrategies(map)
            builder.addHeader("X-Server-Strategies", serverStrategies)
        }
        val requestNew = builder.build()
        return chain.proceed(requestNew)
    }
}
