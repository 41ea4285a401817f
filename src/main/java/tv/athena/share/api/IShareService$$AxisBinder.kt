/*
 * Axis provider for IShareService: each buildAxisPoint call returns a new ShareServiceImpl,
 * whatever the class argument.
 */
package tv.athena.share.api

import tv.athena.core.axis.AxisProvider
import tv.athena.share.impl.ShareServiceImpl

class `IShareService$$AxisBinder` : AxisProvider<IShareService> {
    override fun buildAxisPoint(clazz: Class<IShareService>): IShareService {
        return ShareServiceImpl()
    }
}
