package com.bi.basesdk.http.event

/**
 * The timings of one finished call, handed to each [HttpMetricsListener].
 */
class HttpMetrics
