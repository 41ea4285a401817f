/*
 * Builds the IPersonalService point for the axis, returning a fresh PersonalServiceImpl on each
 * buildAxisPoint call.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.PersonalServiceImpl
import tv.athena.core.axis.AxisProvider

class `IPersonalService$$AxisBinder` : AxisProvider<IPersonalService> {
    override fun buildAxisPoint(axisPointClazz: Class<IPersonalService>): IPersonalService {
        return PersonalServiceImpl()
    }
}
