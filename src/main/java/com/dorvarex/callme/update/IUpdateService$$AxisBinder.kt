/*
 * Supplies the update service by creating a new UpdateServiceImpl for each build request.
 */
package com.dorvarex.callme.update

import tv.athena.core.axis.AxisProvider

class `IUpdateService$$AxisBinder` : AxisProvider<IUpdateService> {
    override fun buildAxisPoint(clazz: Class<IUpdateService>): IUpdateService {
        return UpdateServiceImpl()
    }
}
