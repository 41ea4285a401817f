/*
 * Runs NetworkChecker's check with the app context, returning false and logging whenever it
 * throws; Java sees it under NetworkUtils2.
 */
@file:JvmName("NetworkUtils2")

package com.bi.utils

fun tv.athena.util.NetworkChecker.isNetworkAvailable(): Boolean {
    var networkAvailable = false
    try {
        networkAvailable = this.isNetworkAvailable(tv.athena.util.RuntimeInfo.getAppContext())
    } catch (e: Throwable) {
        tv.athena.klog.api.KLog.e("NetworkUtils", "isNetworkAvailable Error!", e)
    }

    return networkAvailable
}
