// Stand-in for the tv.athena framework's HTTP client: its binder for the service registry.
package tv.athena.http.api

import tv.athena.core.axis.AxisProvider

class `IHttpService$$AxisBinder` : AxisProvider<IHttpService> {
    override fun buildAxisPoint(clazz: Class<IHttpService>): IHttpService = HttpService()
}
