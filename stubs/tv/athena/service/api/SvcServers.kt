// Stand-in for the tv.athena framework's svc protocol: where the client finds the server of an app id on this machine.
package tv.athena.service.api

import java.util.concurrent.ConcurrentHashMap

object SvcServers {
    /** A server: answers a function's request bytes with the answer's bytes. */
    fun interface Server {
        fun handle(serverName: String, funcName: String, request: ByteArray, headers: Map<String, String>): ByteArray
    }

    class NoSuchFunction(serverName: String, funcName: String) : Exception("no function $serverName.$funcName")

    private val servers = ConcurrentHashMap<Long, Server>()

    @JvmStatic
    fun register(appId: Long, server: Server) {
        servers[appId] = server
    }

    @JvmStatic
    fun unregister(appId: Long) {
        servers.remove(appId)
    }

    @JvmStatic
    fun get(appId: Long): Server? = servers[appId]
}
