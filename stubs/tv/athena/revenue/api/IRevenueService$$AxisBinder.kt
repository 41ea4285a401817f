// Stand-in for the tv.athena revenue module's binder and its Google Play billing: no store on this host, so every
// purchase request is answered unpaid (billing unavailable), nothing is bought, consumed or pending.
package tv.athena.revenue.api

import android.app.Activity
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo
import tv.athena.core.axis.AxisProvider
import tv.athena.revenue.api.pay.IMiddlePayService

class `IRevenueService$$AxisBinder` : AxisProvider<IRevenueService> {
    override fun buildAxisPoint(clazz: Class<IRevenueService>): IRevenueService = UnpaidRevenueService()
}

class UnpaidRevenueService : IRevenueService, IMiddleRevenue, IMiddlePayService {
    override val middleRevenue: IMiddleRevenue get() = this
    override val middlePayService: IMiddlePayService get() = this

    override fun requestPay(activity: Activity, payType: PayType, productId: String?, payload: String?, callback: IPayCallback<PurchaseInfo>) {
        callback.onPayStart()
        activity.runOnUiThread { callback.onFail(BILLING_UNAVAILABLE, "billing unavailable") }
    }

    override fun consumeProduct(payType: PayType, info: PurchaseInfo, callback: IResult<String>) {
        callback.onFail(ITEM_NOT_OWNED, "item not owned")
    }

    override fun clearHangJob(activity: Activity, payType: PayType, type: Int, callback: IResult<PurchaseInfo>) {
        callback.onFail(0, "no hang pay job")
    }

    companion object {
        /** Google Play Billing's response codes. */
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_NOT_OWNED = 8
    }
}
