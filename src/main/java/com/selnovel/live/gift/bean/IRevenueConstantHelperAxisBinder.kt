/*
 * Each buildAxisPoint call makes a new RevenueConstantHelperImpl to serve IRevenueConstantHelper;
 * clz is not read.
 */
package com.selnovel.live.gift.bean

import com.selnovel.live.gift.impl.RevenueConstantHelperImpl
import tv.athena.core.axis.AxisProvider

class IRevenueConstantHelperAxisBinder : AxisProvider<IRevenueConstantHelper> {
    override fun buildAxisPoint(clz: Class<IRevenueConstantHelper>): IRevenueConstantHelper {
        return RevenueConstantHelperImpl()
    }
}
