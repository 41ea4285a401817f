/*
 * Gift and recharge features for a live room are exposed through this single service contract. It
 * covers showing and hiding the gift panel and gift-request dialog, opening recharge pages and
 * dialogs, loading and sending gifts, paying for coin products and showing a recharge countdown
 * dialog. init takes the common business parameters, a ComponentManager and four view ids for the
 * combo, streamer-light, gift-bar and gift-panel display areas, while initRevenueSdk only takes a
 * channel number. Results return asynchronously, either through this package's callback interfaces
 * or through the revenue SDK's IGiftRequestCallback and IPayCallback.
 */
package com.selnovel.live.gift

import android.content.Context
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.selnovel.live.gift.bean.CommonParams
import com.selnovel.live.gift.bean.User
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import tv.athena.live.base.manager.ComponentManager

/**
 * Several methods take a nullable FragmentActivity or Fragment host, so implementations must cope
 * with a missing host. The callbacks of sendGiftToUser and payCoins are nullable, and
 * showBottomChargeDialog's pay callback defaults to null.
 */
interface IGiftService {

    /**
     * An empty companion declares no members, but it lets extension functions be declared on
     * IGiftService.Companion and called through the interface name.
     */
    companion object


    /**
     * 显示礼物面板
     *
     * context 用于传递当前顶层的页面实体
     */
    fun showGiftDialog(context: Context, toUser: User)

    /**
     * 显示提醒我要礼物的弹窗
     *
     * activity 用于传递当前顶层的页面实体
     */
    fun showAskGiftDialog(activity: FragmentActivity, toUser: User)

    /**
     * 显示充值页面
     *
     */
    fun showReChargePage(context: Context)

    /**
     * 显示余额不足的充值页面
     */
    fun showLackCoinsDialog(activity: FragmentActivity, rechargeListener: IRechargeCallback)

    /**
     * 显示底部充值弹窗
     */
    fun showBottomChargeDialog(activity: FragmentActivity, iPayCallback: IPayCallback<String> ?= null)

    /**
     * 隐藏礼物面板
     */
    fun hideGift(context: Context)

    /**
     * SDK初始化
     * commonParams 通用的业务参数
     * comboViewId svga点击任务处理View的ID
     * steamLightViewId 展示流光的View id
     * svgaGiftBarViewId 礼物条的展示区域的view id
     * svgaGiftPanelViewId 礼物面板的展示区域的view id
     */
    fun init(context: Context, commonParams: CommonParams, componentManager: ComponentManager, @IdRes comboViewId: Int, @IdRes steamLightViewId: Int, @IdRes svgaGiftBarViewId: Int, @IdRes svgaGiftPanelViewId: Int)

    /**
     * 加载所有的礼物
     */
    fun loadAllGift(activity: FragmentActivity?, callback: IGiftRequestCallback<LoadAllGiftResult?>)

    /**
     * 单个礼物的发送
     */
    fun sendGiftToUser(activity: FragmentActivity?, toUser: User, callback: IGiftRequestCallback<SendGiftResult?>?, giftInfo: GiftInfo)

    /**
     * 根据id加载对应的礼物Icon
     */
    fun loadReceiveGift(uid: Long, callback: LoadGiftCallback)

    /**
     * 充值基础功能
     */
    fun payCoins(activity: FragmentActivity?, info: ProductInfo, callback: IPayCallback<String>?)

    /**
     * 加载充值列表数据
     */
    fun loadRechargeList(activity: FragmentActivity?, callback: RechargeListCallback)

    /**
     * 加载单个充值项的数据信息
     */
    fun loadSingleRechargeItem(activity: FragmentActivity?, callback: RechargeItemCallback)

    /**
     * 显示充值倒计时弹窗
     *
     * time 倒计时的时间
     * layoutId 布局ID
     */
    fun showChargeCountDownDialog(fragment: Fragment?, time: Long, layoutId: Int)

    /**
     * revenue Sdk的基础初始化
     */
    fun initRevenueSdk(context: Context, revenueChannel: Int)
}
