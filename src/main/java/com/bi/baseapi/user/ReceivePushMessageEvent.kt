/*
 * Wraps one PushMessage in a private property; it implements no SlyMessage.
 */
package com.bi.baseapi.user

data class ReceivePushMessageEvent(
    private val data: PushMessage
)
