/*
 * Builds the IPersonalPageService point for the axis, returning a fresh PersonalPageServiceImpl on
 * each buildAxisPoint call.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.PersonalPageServiceImpl
import tv.athena.core.axis.AxisProvider

class `IPersonalPageService$$AxisBinder` : AxisProvider<IPersonalPageService> {
    override fun buildAxisPoint(axisPointClazz: Class<IPersonalPageService>): IPersonalPageService {
        return PersonalPageServiceImpl()
    }
}
