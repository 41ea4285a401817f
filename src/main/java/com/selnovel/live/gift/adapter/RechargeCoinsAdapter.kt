/*
 * Uses the same grid binding as CoinsGridViewAdapter, inflating each new cell from
 * recharge_coins_item.
 */
package com.selnovel.live.gift.adapter

import android.content.Context
import com.selnovel.live.gift.R
import com.selnovel.live.gift.bean.CoinsProduct

class RechargeCoinsAdapter(context: Context?, list: MutableList<CoinsProduct>) : CoinsGridViewAdapter(context, list) {
    override fun getLayoutId(): Int {
        return R.layout.recharge_coins_item
    }
}
