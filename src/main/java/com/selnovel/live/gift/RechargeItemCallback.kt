/*
 * Result of loadSingleRechargeItem: a nullable CoinsProduct, or a failure code with a nullable
 * reason.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.bean.CoinsProduct

interface RechargeItemCallback {

    fun onRechargeSuccess(product: CoinsProduct?)

    fun onRechargeFail(code: Int, failReason: String?)

}
