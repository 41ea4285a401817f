/*
 * Each build call returns a new HostClientServiceImpl as the axis's IHostClientService.
 */
package com.dorvarex.hostclient

import tv.athena.core.axis.AxisProvider

class `IHostClientService$$AxisBinder` : AxisProvider<IHostClientService> {
    override fun buildAxisPoint(clazz: Class<IHostClientService>): IHostClientService {
        return HostClientServiceImpl()
    }
}
