/*
 * When run, shows as a toast the message ErrorMsgUtil gives for the stored pay error code.
 */
package com.selnovel.live.gift.page

import com.selnovel.live.gift.convert.ErrorMsgUtil
import tv.athena.util.toast.ToastUtil

class PayErrorMessageRunnable constructor(private val code: Int): Runnable {
    override fun run() {
        ErrorMsgUtil.getPayErrorMsg(code).run {
            ToastUtil.show(this)
        }
    }
}
