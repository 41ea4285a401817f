// Stand-in for the tv.athena framework's svc protocol: the client that sends a request to a server's function.
package tv.athena.service.api

import com.google.protobuf.nano.MessageNano

interface ISvcService {
    fun config(): ISvcConfig

    fun <T : MessageNano> send(
        context: String, serverName: String, funcName: String, request: MessageNano,
        headers: Map<String, String>, callback: IMessageCallback<T>,
    )
}
