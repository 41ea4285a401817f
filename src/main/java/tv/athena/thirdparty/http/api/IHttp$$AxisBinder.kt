/*
 * Axis provider for IHttp: each buildAxisPoint call returns a new HttpImpl.
 */
package tv.athena.thirdparty.http.api

import tv.athena.core.axis.AxisProvider
import tv.athena.thirdparty.http.impl.HttpImpl

class `IHttp$$AxisBinder` : AxisProvider<IHttp> {
    override fun buildAxisPoint(clazz: Class<IHttp>): IHttp {
        return HttpImpl()
    }
}
