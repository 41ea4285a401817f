/*
 * Sets up the RPC service layer. It tags the common header map with package name and version, then
 * pushes those headers, the route selectors and the app id into the ISvcService config. After that
 * it starts ServiceConfig's framework. Any Throwable along the way is logged and reported as a
 * false return.
 */
package com.selnovel.service.config

import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.util.StorageManager
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ISvcConfig
import tv.athena.service.api.ISvcService
import tv.athena.util.VersionUtil

object ServiceConfig2 {
    private val TAG: String = ServiceConfig2::class.simpleName ?: ""
    fun init(appId: Long, debug: Boolean): Boolean {
        try {
            // Note: 初始化rpc配置
            val commonParams = ServiceConfig.getCommonParams()
            // For example, package a.b at version 1.2 gives "a.b_1.2", written into the map that
            // then becomes the default headers.
            commonParams["version"] = StorageManager.getAppContext().packageName + "_"+ VersionUtil.getLocalVersion(StorageManager.getAppContext()).getVersionName()
            val selectorMap = ServiceConfig.getSelectorParams()
            // A missing service throws here, which lands in the catch block and returns false.
            val isvc = ServiceAxis.AxisServices.getService(ISvcService::class.java) ?: throw NullPointerException()
            val config: ISvcConfig = isvc.config()
            StorageManager.isTestEnv = debug
            config.setAppId(appId)
            config.setDefaultHeaders(commonParams)
                    .setDefaultRouteArgs(selectorMap)
                    .apply()

            ServiceConfig.initFramework()
            return true
        } catch (e: Throwable) {
            Logger.warn(TAG, "ServiceConfig init failed")
        }
        return false
    }
}
