/*
 * Supplies IncomeApi to the axis framework by constructing a new IncomeApiImpl per call.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.impl.IncomeApiImpl
import tv.athena.core.axis.AxisProvider

class `IncomeApi$$AxisBinder` : AxisProvider<IncomeApi> {
    override fun buildAxisPoint(clazz: Class<IncomeApi>): IncomeApi {
        return IncomeApiImpl()
    }
}
