/*
 * Contract for the current user's coin balance. initCoinsBalance loads the balance and
 * updateCoinsBalanceConsume updates it. Registered CoinsChangedListener instances receive changes
 * until they are unregistered. isCoinsEnough compares a target amount with the balance, and two
 * further methods open recharge screens.
 */
package com.selnovel.live.gift

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.selnovel.live.gift.bean.CoinsChangedListener

interface WalletApi {

    /**
     * 主动加载当前用户的金币余额
     */
    fun initCoinsBalance()

    /**
     * 修改当前用户的金币余额
     */
    fun updateCoinsBalanceConsume()

    /**
     * 添加金币变化的监听
     */
    fun registerCoinsChangedListener(listener: CoinsChangedListener)

    /**
     * 解除金币变化的监听
     */
    fun unRegisterCoinsChangedListener(listener: CoinsChangedListener)

    /**
     * 判断是否有足够的余额
     */
    fun isCoinsEnough(target: Long): Boolean

    /**
     * 显示充值底部弹窗
     */
    fun showBottomChargeCoinsDialog(activity: FragmentActivity?)

    /**
     * 进入充值页面
     */
    fun toGetCoinsActivity(act: Context)
}
