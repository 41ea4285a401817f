/*
 * Builds the IMyPersonService point for the axis, returning a fresh MyPersonServiceImpl on each
 * buildAxisPoint call.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.MyPersonServiceImpl
import tv.athena.core.axis.AxisProvider

class `IMyPersonService$$AxisBinder` : AxisProvider<IMyPersonService> {
    override fun buildAxisPoint(axisPointClazz: Class<IMyPersonService>): IMyPersonService {
        return MyPersonServiceImpl()
    }
}
