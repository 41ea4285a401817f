/*
 * Receives HttpMetrics reports and disables metrics for a given Call.
 */
package com.bi.basesdk.http.event

import okhttp3.Call

interface HttpMetricsListener {
    fun report(mPriority: HttpMetrics)

    fun disableMetrics(callTaskKey: Call): Long
}
