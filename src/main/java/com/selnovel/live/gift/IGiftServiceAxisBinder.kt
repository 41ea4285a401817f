/*
 * Supplies IGiftService to the axis framework: each buildAxisPoint call constructs a new
 * GiftServiceImpl.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.impl.GiftServiceImpl
import tv.athena.core.axis.AxisProvider

class `IGiftService$$AxisBinder` : AxisProvider<IGiftService>{
    override fun buildAxisPoint(clazz: Class<IGiftService>): IGiftService {
        return GiftServiceImpl()
    }
}
