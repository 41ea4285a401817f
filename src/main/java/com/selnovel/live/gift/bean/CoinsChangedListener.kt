/*
 * Callback that receives the current coin balance whenever it changes.
 */
package com.selnovel.live.gift.bean

interface CoinsChangedListener {
    /**
     * 余额通知回调
     */
    fun onChanged(coinsBalance: Long)
}
