package com.bi.utils

/**
 * Any Throwable from the check is logged and reported as no network.
 */
fun tv.athena.util.l.isNetworkAvailable(): Boolean {
    var networkAvailable = false
    try {
        networkAvailable = this.b(tv.athena.util.q.a())
    } catch (e: Throwable) {
        tv.athena.klog.api.KLog.e("NetworkUtils", "isNetworkAvailable Error!", e)
    }

    return networkAvailable
}
