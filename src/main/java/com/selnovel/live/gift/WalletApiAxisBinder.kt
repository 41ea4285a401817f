/*
 * Supplies WalletApi to the axis framework by constructing a new WalletApiImpl per call.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.impl.WalletApiImpl
import tv.athena.core.axis.AxisProvider

class `WalletApi$$AxisBinder` : AxisProvider<WalletApi> {
    override fun buildAxisPoint(clazz: Class<WalletApi>): WalletApi {
        return WalletApiImpl()
    }
}
