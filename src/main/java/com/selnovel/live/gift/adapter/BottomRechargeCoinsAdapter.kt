/*
 * Keeps CoinsGridViewAdapter's binding and click callback unchanged and only names
 * bottom_recharge_coins_item as the layout each new cell inflates.
 */
package com.selnovel.live.gift.adapter

import android.content.Context
import com.selnovel.live.gift.R
import com.selnovel.live.gift.bean.CoinsProduct

class BottomRechargeCoinsAdapter(context: Context?, list: MutableList<CoinsProduct>) : CoinsGridViewAdapter(context, list) {
    override fun getLayoutId(): Int {
        return R.layout.bottom_recharge_coins_item
    }
}
