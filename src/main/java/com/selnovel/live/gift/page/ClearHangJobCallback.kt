/*
 * Receives the outcome of a clearHangJob call and only logs whether it succeeded or failed; the
 * PurchaseInfo, code and reason are not used.
 */
package com.selnovel.live.gift.page

import com.dorvarex.callme.framework.log.Logger
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo

class ClearHangJobCallback : IResult<PurchaseInfo> {
    override fun onSuccess(result: PurchaseInfo?) {
        onPurchaseResult(result)
    }

    private fun onPurchaseResult(info: PurchaseInfo?) {
        Logger.info(GetCoinsActivity.TAG, "clearHangJob onSuccess")
    }

    override fun onFail(code: Int, failReason: String?) {
        Logger.info(GetCoinsActivity.TAG, "clearHangJob onFail")
    }
}
