// Stand-in for the tv.athena framework's svc protocol: the client's settings, applied together.
package tv.athena.service.api

interface ISvcConfig {
    fun setAppId(appId: Long): ISvcConfig
    fun setDefaultHeaders(headers: Map<String, String>): ISvcConfig
    fun setDefaultRouteArgs(args: Map<String, String>): ISvcConfig
    fun apply()
}
