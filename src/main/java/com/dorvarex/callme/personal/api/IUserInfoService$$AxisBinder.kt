/*
 * Builds the IUserInfoService point for the axis, returning a fresh UserInfoServiceImpl on each
 * buildAxisPoint call.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.UserInfoServiceImpl
import tv.athena.core.axis.AxisProvider

class `IUserInfoService$$AxisBinder` : AxisProvider<IUserInfoService> {
    override fun buildAxisPoint(axisPointClazz: Class<IUserInfoService>): IUserInfoService {
        return UserInfoServiceImpl()
    }
}
