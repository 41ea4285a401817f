// Stand-in for the tv.athena framework's svc protocol: its binder for the service registry.
package tv.athena.service.api

import tv.athena.core.axis.AxisProvider

class `ISvcService$$AxisBinder` : AxisProvider<ISvcService> {
    override fun buildAxisPoint(clazz: Class<ISvcService>): ISvcService = SvcClient()
}
