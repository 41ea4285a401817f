// Stand-in for the tv.athena framework's svc protocol: the client. A request goes, as bytes, with the configured
// headers, the caller's headers and the logged-in uid, to the server that serves the configured app id on this
// machine (SvcServers); the answer comes back on the main thread, parsed into the callback's message.
package tv.athena.service.api

import android.os.Handler
import android.os.Looper
import com.google.protobuf.nano.MessageNano
import tv.athena.auth.api.AuthModel

internal class SvcClient : ISvcService {
    private var appId = 0L
    private var headers: Map<String, String> = emptyMap()
    private val main = Handler(Looper.getMainLooper())

    override fun config(): ISvcConfig = object : ISvcConfig {
        private var id = appId
        private var h = headers
        override fun setAppId(appId: Long) = apply { id = appId }
        override fun setDefaultHeaders(headers: Map<String, String>) = apply { h = HashMap(headers) }
        override fun setDefaultRouteArgs(args: Map<String, String>) = this
        override fun apply() {
            this@SvcClient.appId = id
            this@SvcClient.headers = h
        }
    }

    override fun <T : MessageNano> send(
        context: String, serverName: String, funcName: String, request: MessageNano,
        headers: Map<String, String>, callback: IMessageCallback<T>,
    ) {
        val all = HashMap(this.headers).apply { putAll(headers); put("uid", AuthModel.getUid().toString()) }
        val bytes = MessageNano.toByteArray(request)
        val server = SvcServers.get(appId)
        main.post {
            if (server == null) {
                callback.onMessageFail(ServiceFailResult(-1, "no server for app id $appId"), null)
                return@post
            }
            try {
                val answer = server.handle(serverName, funcName, bytes, all)
                @Suppress("UNCHECKED_CAST")
                val message = MessageNano.mergeFrom(callback.get(), answer) as T
                callback.onMessageSuccess(MessageResponse(context, serverName, funcName, message))
            } catch (e: SvcServers.NoSuchFunction) {
                callback.onMessageFail(ServiceFailResult(404, e.message ?: ""), e)
            } catch (e: java.io.IOException) {
                callback.onMessageFail(ServiceFailResult(-2, e.toString()), e)
            }
        }
    }
}
