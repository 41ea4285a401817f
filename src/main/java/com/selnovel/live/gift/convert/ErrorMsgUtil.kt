package com.selnovel.live.gift.convert

import com.selnovel.live.gift.R
import tv.athena.util.AppContextHolder

/**
 * The message a user sees when a coin purchase fails.
 */
object ErrorMsgUtil {
    @JvmStatic
    fun getPayErrorMsg(code: Int): String =
        AppContextHolder.appContext.getString(R.string.gift_pay_fail, code)
}
