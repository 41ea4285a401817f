/*
 * Forwards to ServiceClient.sendMessage with the request's context, using only the common
 * parameters as headers.
 */
package com.dorvarex.callme.framework.service

import com.google.protobuf.nano.MessageNano

/**
 * Sends a [ServiceRequest].
 */
object ServiceSender {
    @JvmStatic
    fun <T : MessageNano> send(request: ServiceRequest, callback: IMessageCallback2<T>) {
        ServiceClient.sendMessage(request.serverName, request.functionName, request.message, callback, request.context)
    }
}
