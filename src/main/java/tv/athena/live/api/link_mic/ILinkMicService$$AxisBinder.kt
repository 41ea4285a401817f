/*
 * Each call builds a fresh LinkMicServiceImpl as the ILinkMicService point the axis lookup hands
 * out.
 */
package tv.athena.live.api.link_mic

import tv.athena.core.axis.AxisProvider
import tv.athena.live.component.business.link_mic.LinkMicServiceImpl

class `ILinkMicService$$AxisBinder` : AxisProvider<ILinkMicService> {
    override fun buildAxisPoint(clazz: Class<ILinkMicService>): ILinkMicService = LinkMicServiceImpl()
}
