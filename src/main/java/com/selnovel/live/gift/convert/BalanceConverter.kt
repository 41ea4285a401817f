package com.selnovel.live.gift.convert

import com.yy.mobile.framework.revenuesdk.gift.callbackresult.ToInfoResult

/**
 * Picks, from a user's accounts, the one of a currency type (2001: the coins of this app).
 */
object BalanceConverter {
    /** Null when the user holds no account of that currency. */
    @JvmStatic
    fun convert(result: ToInfoResult, currencyType: Int): ToInfoResult.Account? =
        result.accountList?.firstOrNull { it.currencyType == currencyType }
}
