/*
 * Data holder for a push message; its six properties are all private.
 */
package com.bi.baseapi.user

data class PushMessage(
    private val messageType: Int,
    private val data: String,
    private val desc: String,
    private val serverName: String,
    private val methodName: String,
    private val headers: Map<String, String>
)
