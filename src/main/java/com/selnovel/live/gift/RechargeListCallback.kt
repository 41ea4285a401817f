/*
 * Used by loadRechargeList: success always delivers a non-null product list, failure a code and a
 * nullable reason.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.bean.CoinsProduct

/**
 * 加载充值列表数据
 */
interface RechargeListCallback {

    fun onListSuccess(coinsChargeBeanList: List<CoinsProduct>)

    fun onListFail(code: Int, failReason: String?)

}
