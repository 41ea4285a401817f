/*
 * Listener for the low-coins dialog: reports recharge success and intercepts back presses.
 */
package com.selnovel.live.gift

interface IRechargeCallback {
    /**
     * 充值成功后的回调结果
     */
    fun rechargeSucess()

    /**
     * 拦截弹窗返回事件
     */
    fun onBackPress()

}
