/*
 * Supplies ILiveGlobalService by constructing a new LiveGlobalServiceImpl on every buildAxisPoint
 * call, ignoring the class argument.
 */
package com.dorvarex.live.api

import com.dorvarex.live.impl.LiveGlobalServiceImpl
import tv.athena.core.axis.AxisProvider

class `ILiveGlobalService$$AxisBinder`: AxisProvider<ILiveGlobalService> {
    override fun buildAxisPoint(clazz: Class<ILiveGlobalService>): ILiveGlobalService {
        return LiveGlobalServiceImpl()
    }
}
