/*
 * Links the recharge dialog's buttons to the call screen. recharge reports an event and starts
 * payment for the held product, with the activity as the pay callback. Back shows the activity's
 * abort dialog.
 */
package com.dorvarex.guestclient.live

import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.bean.CoinsProduct
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.live.dialog.IRechargeListener
import tv.athena.core.axis.ServiceAxis

class RechargeListener(private val info: CoinsProduct, private val activity: CallBeautyActivity) : IRechargeListener {
    override fun recharge() {
        ServiceAxis.AxisServices.getService(IEventReporter::class.java)?.reportEvent("10024", "0001", null)
        ServiceAxis.AxisServices.getService(IGiftService::class.java)?.payCoins(activity, info.productInfo, activity)
    }

    override fun onBack() {
        activity.showAbortDialog()
    }

}
