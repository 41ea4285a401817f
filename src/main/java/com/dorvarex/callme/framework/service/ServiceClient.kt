/*
 * Looks up the svc service through ServiceAxis on every send, merges the headers, and passes the
 * request and callback on. sendRequest unpacks a SvcRequest into the same path with an empty
 * context.
 */
package com.dorvarex.callme.framework.service

import com.google.protobuf.nano.MessageNano
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ISvcService
import tv.athena.service.api.ServiceFailResult

/**
 * Sends requests over the svc service, with the common parameters and the caller's headers.
 */
object ServiceClient {
    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano> sendMessage(
        serverName: String, functionName: String, message: MessageNano, callback: IMessageCallback2<T>,
        context: String = "", clientHeader: Map<String, String> = HashMap(),
    ) {
        val svc = ServiceAxis.getService(ISvcService::class.java)
        if (svc == null) {
            // Without the service the callback fails at once with code -1, so the caller hears
            // back instead of waiting.
            callback.onMessageFail(ServiceFailResult(-1, "svc service missing"), null)
            return
        }
        // The caller's headers are put in last, so on a shared key they override the common
        // parameters.
        val headers = HashMap(FrameworkService.commonParams).apply { putAll(clientHeader) }
        svc.send(context, serverName, functionName, message, headers, callback)
    }

    /** Sends a built request; a disabled one is not sent. */
    @JvmStatic
    fun <T : MessageNano> sendRequest(request: SvcRequest<*>, callback: IMessageCallback2<T>) {
        if (request.enabled) {
            sendMessage(request.serverName, request.functionName, request.message, callback, "", request.headers ?: HashMap())
        }
    }
}
