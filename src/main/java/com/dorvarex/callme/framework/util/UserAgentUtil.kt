package com.dorvarex.callme.framework.util

import tv.athena.util.AppContextHolder

/**
 * The app's part of the web pages' user agent: its package and version, so pages can tell the app apart.
 */
object UserAgentUtil {
    @JvmStatic
    fun getUserAgent(): String {
        val context = AppContextHolder.appContext
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        return context.packageName + "/" + version.orEmpty()
    }
}
