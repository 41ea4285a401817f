package com.dorvarex.callme.framework.service

import com.google.protobuf.nano.MessageNano

/**
 * A svc request with its settings: the message, a body, the caller's headers, and whether, how long and how often
 * it is tried.
 */
class SvcRequest<T : MessageNano>(
    val functionName: String,
    val serverName: String,
    val message: T,
    val body: String,
    val headers: Map<String, String>?,
    val enabled: Boolean,
    val timeout: Int,
    val retryCount: Int,
)
