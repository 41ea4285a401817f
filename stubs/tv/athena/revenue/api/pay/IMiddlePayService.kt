// Stand-in for the tv.athena revenue module: in-app purchases through a store, and the coin products on sale.
package tv.athena.revenue.api.pay

import android.app.Activity
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyReqParams

interface IMiddlePayService {
    enum class ChargeSource { ROOM_CHARGE, WALLET_CHARGE }

    enum class SubscriptType { NORMAL_CHARGE }

    fun requestPay(activity: Activity, payType: PayType, productId: String?, payload: String?, callback: IPayCallback<PurchaseInfo>)

    fun consumeProduct(payType: PayType, info: PurchaseInfo, callback: IResult<String>)

    fun clearHangJob(activity: Activity, payType: PayType, type: Int, callback: IResult<PurchaseInfo>)

    fun queryProductList(params: QueryCurrencyReqParams, callback: IResult<ProductListResult>)

    fun isSupported(activity: Activity, payType: PayType): Boolean

    fun payWithProductInfo(
        activity: Activity, payType: PayType, uid: Long, token: String?, info: ProductInfo, usedChannel: Int,
        currencyType: Int, subscriptType: SubscriptType, source: ChargeSource, callback: IPayCallback<String>
    )
}
