// Stand-in for the tv.athena revenue module: in-app purchases through a store.
package tv.athena.revenue.api.pay

import android.app.Activity
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo

interface IMiddlePayService {
    fun requestPay(activity: Activity, payType: PayType, productId: String?, payload: String?, callback: IPayCallback<PurchaseInfo>)

    fun consumeProduct(payType: PayType, info: PurchaseInfo, callback: IResult<String>)

    fun clearHangJob(activity: Activity, payType: PayType, type: Int, callback: IResult<PurchaseInfo>)
}
