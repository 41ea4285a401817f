/*
 * Builds the IApplyAnchorService point for the axis, returning a fresh ApplyAnchorServiceImpl on
 * each buildAxisPoint call.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.ApplyAnchorServiceImpl
import tv.athena.core.axis.AxisProvider

class `IApplyAnchorService$$AxisBinder`:AxisProvider<IApplyAnchorService> {
    override fun buildAxisPoint(axisPointClazz: Class<IApplyAnchorService>): IApplyAnchorService {
        return ApplyAnchorServiceImpl()
    }
}
