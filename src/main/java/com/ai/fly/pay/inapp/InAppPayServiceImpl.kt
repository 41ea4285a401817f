/*
 * Opens the in-app pay flow by starting BillingInAppPayActivity. It passes the sku, biz id, item
 * id, type and request code through unchanged.
 */
package com.ai.fly.pay.inapp

import android.content.Context
import com.ai.fly.base.repository.AppRepository
import com.ai.fly.pay.PayService
import com.dralavo.arch.Component

@Component(PayService::class)
class InAppPayServiceImpl : AppRepository(), PayService {

    override fun startInAppPay(context: Context, skuId: String, bizId: String, itemId: Long, type: Int, requestCode: Int) {
        BillingInAppPayActivity.start(context, skuId, bizId, itemId, type, requestCode)
    }

}
