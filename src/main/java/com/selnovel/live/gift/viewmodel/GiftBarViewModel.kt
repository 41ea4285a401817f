/*
 * Backs a gift panel in a live room by loading the gift catalogue and package gifts through the
 * revenue service and exposing them as LiveData, and by sending a gift to a chosen user.
 * initialize must run first because it sets the shared room parameters that every request reads,
 * subscribes to the room's gift broadcast group and registers on SlyBus. Broadcast and
 * combo-finish events arriving through SlyBus are turned into a local chat message posted only to
 * the current user. onCleared reverses the registration and subscription.
 */
package com.selnovel.live.gift.viewmodel

import androidx.fragment.app.FragmentActivity
import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.live.gift.bean.CommonParams
import com.selnovel.live.gift.bean.GiftChooseInfo
import com.selnovel.live.gift.bean.GiftMessage
import com.selnovel.live.gift.bean.GiftSettingsHolder
import com.selnovel.live.gift.bean.IRevenueConstantHelper
import com.selnovel.live.gift.bean.User
import com.selnovel.live.gift.convert.GiftEventConverter
import com.selnovel.live.gift.dialog.GiftBarDialog
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.util.getAuthId
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadPackageGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadAllGiftParam
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadPackageGiftParam
import com.yy.mobile.framework.revenuesdk.gift.requestparam.SendGiftParam
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject
import tv.athena.annotation.MessageBinding
import tv.athena.auth.api.AuthModel
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.SlyBus
import tv.athena.live.api.chatroom.ChatRoomApi
import tv.athena.live.base.manager.ComponentManager
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import tv.athena.revenue.api.event.GiftComboFinishInfoEvent
import tv.athena.util.CountryUtils

class GiftBarViewModel : ViewModel() {

    /** 公共参数  */
    private lateinit var mCommonData: CommonParams

    /** 礼物弹窗展示 */
    var isShowing: Boolean = false

    /** 给哪个用户发礼物 */
    var targetUser: User? = null
        private set

    var giftInfo: GiftInfo? = null

    /** chosen gift */
    val giftChooseLiveData = MutableLiveData<GiftChooseInfo>()

    /** 加载礼物信息  */
    val loadAllGiftLiveData = MutableLiveData<LoadAllGiftResult>()

    /** 加载包裹礼物信息 */
    val loadPackageGiftLiveData = MutableLiveData<LoadPackageGiftResult>()

    val visibilityLiveData = MutableLiveData<Boolean>()

    /**
     * Stored when subscribing so that unSubscribeGroup uses the same type; it stays 0 when the
     * constant helper service is absent.
     */
    private var mBroadcastType: Long = 0L

    /** 组件管理者 */
    private var componentManager: ComponentManager? = null

    /** 礼物弹窗 */
    private var giftDialog: GiftBarDialog? = null


    /**
     * Order matters: the group subscription and the first catalogue load both read mCommonData, so
     * it is assigned before either.
     */
    fun initialize(data: CommonParams, componentManager: ComponentManager) {
        mCommonData = data
        this.componentManager = componentManager

        subscribeGroup(mCommonData.sid)

        //接收住所有收礼事件
        SlyBus.register(this)

        // Passing true forwards autoSelect to the gift service for this first load.
        loadAllGift(true)
    }

    private fun subscribeGroup(group: Long) {
        val constantProvider = ServiceAxis.getService(IRevenueConstantHelper::class.java)
        mBroadcastType = constantProvider?.getRevenueBroadCastGroup() ?: 0L

        Logger.debug(TAG, "subscribe $group,mBroadcastType:$mBroadcastType")
        // A non-positive room id or broadcast type means there is nothing to subscribe to; for
        // example sid 0, or a missing constant helper that leaves the type at 0, makes this a
        // no-op.
        if (group <= 0L || mBroadcastType <= 0L) {
            return
        }
        ServiceAxis.getService(IRevenueService::class.java)?.subscribeBroadcast(mBroadcastType, group)
    }

    private fun unSubscribeGroup(group: Long) {
        Logger.debug(TAG, "unSubscribe $group,mBroadcastType:$mBroadcastType")
        // Uses the same guard as subscribeGroup, so a group that was never subscribed is not
        // unsubscribed either.
        if (group <= 0L || mBroadcastType <= 0L) {
            return
        }
        ServiceAxis.getService(IRevenueService::class.java)?.unSubscribeBroadcast(mBroadcastType, group)
    }

    override fun onCleared() {
        super.onCleared()
        SlyBus.unregister(this)

        unSubscribeGroup(mCommonData.sid)
    }

    /***
     * 收到房间的礼物广播
     */
    @MessageBinding
    fun giftBroadcastInfo(event: GiftBroadcastInfoEvent?) {
        val giftBroInfo = event?.getmBroInfo()  ?: return

        Logger.warn(TAG, "combo starting")

        val msg = GiftEventConverter.convertBroInfo(giftBroInfo)
        // Only the first hit of a combo (ts equal to 1) is shown from a broadcast; for a five-hit
        // combo, broadcasts with ts 2 to 4 are dropped here and the finish event with ts 5 shows
        // the total.
        if (msg.ts == 1.toLong()) {
            sendComboMessage(msg)
        }
    }

    @MessageBinding
    fun giftComboFinishInfoEvent(event: GiftComboFinishInfoEvent?) {
        val info = event?.getmComboFinishInfo() ?: return

        Logger.warn(TAG, "combo finish GiftComboFinishInfoEvent")
        val msg = GiftEventConverter.convertComboFinishInfo(info)
        msg.flag = true

        // A finish event with ts 1 is skipped because the ts 1 broadcast already produced a
        // message, so a single gift is not shown twice.
        if (msg.ts > 1.toLong()) {
            sendComboMessage(msg)
        }
    }

    /**
     * 本地模拟一条连击礼物的公聊消息发给自己
     */
    private fun sendComboMessage(msg: GiftMessage) {
        // GiftMessage fields are mapped to these keys as follows: name to senderNickName, avatar
        // to receiveNickName, title to giftUrl, subType to count, ts to comboHits, type to
        // propsId, status to usedChannel, timestamp to sendUid and userId to recveruid.
        val contentParams = HashMap<String, String>()
        val nick = msg.name
        contentParams["senderNickName"] = nick
        val receiveNick = msg.avatar
        contentParams["receiveNickName"] = receiveNick
        contentParams["giftUrl"] = msg.title
        contentParams["count"] = msg.subType.toString()
        contentParams["comboHits"] = msg.ts.toString()
        contentParams["propsId"] = msg.type.toString()
        contentParams["usedChannel"] = msg.status.toString()
        contentParams["sendUid"] = msg.timestamp.toString()
        contentParams["recveruid"] = msg.userId.toString()

        // Nothing is posted when no component manager was given or it has no ChatRoomApi; the
        // message goes only to the current user and is not sent to the room.
        componentManager
                ?.findApi(ChatRoomApi::class.java)
                ?.sendMessageToSelf(
                        -8708,
                        getAuthId(),
                        "",
                        contentParams,
                        null,
                        null
                )
    }

    /**
     * The dialog is created once and reused. targetUser is updated even when the dialog is already
     * showing or the activity is gone, so the panel's next gift goes to this user.
     */
    fun showGiftDialog(context: Context, toUser: User) {
        if (giftDialog == null) {
            giftDialog = GiftBarDialog()
        }
        targetUser = toUser
        giftDialog?.apply {
            // A context that is not an Activity counts as not gone, so it reaches the cast below
            // and must be a FragmentActivity or the cast throws.
            if (!isShowing() && !isActivityGone(context)) {
                show(context as FragmentActivity)
            }
        }
    }

    fun dismissGiftDialog(context: Context) {
        giftDialog?.apply {
            // Skips dismissing when the activity is destroyed or finishing; a dialog that was
            // never created is also left alone.
            if (isActivityGone(context)) return
            dismiss()
        }
    }

    /** Activity是否不存在了 */
    private fun isActivityGone(context: Context?): Boolean {
        // Only Activity contexts can be judged; every other context, and null, is reported as
        // still present.
        if (context != null && context is Activity) {
            val activity = context as Activity
            if (activity.isDestroyed || activity.isFinishing) {
                return true
            }
        }
        return false
    }

    /** 发送礼物 */
    fun sendGift(toUserId: Long, toUserName: String, count: Int, autoBuy: Boolean, giftInfo: GiftInfo?, callback: IGiftRequestCallback<SendGiftResult?>?) {
        // With a null giftInfo nothing is sent and the callback is never called.
        giftInfo?.let {
            // The room id fills both sid and ssid, and the sender nickname falls back to an empty
            // string when no account is present.
            val builder = SendGiftParam.SendGiftParamBuilder.aSendGiftParam()
                    .setSenderuid(getAuthId())
                    .setSid(mCommonData.sid)
                    .setSsid(mCommonData.sid)
                    .setAppId(2001)
                    .setPropsId(it.propsId)

                    .setSendernickname(AuthModel.getAccount()?.nickname ?: "")
                    .setRealRecveruid(toUserId)
                    .setRecveruid(toUserId)
                    .setRealRecvernickname(toUserName)
                    .setCount(count)
                    .setIsAutoBuy(autoBuy)

                    .setExpand(createExtendJson(autoBuy, AuthModel.getAccount()?.avatar ?: ""))
                    .setChannelId(GiftSettingsHolder.value)
            // Each result is logged and then passed unchanged to the caller's callback; if the
            // revenue service or its gift service is missing, the request is dropped silently and
            // the callback is never called.
            ServiceAxis.getService(IRevenueService::class.java)?.middleRevenue?.giftService?.sendGiftToUser(
                    builder.build(),
                    object : IGiftRequestCallback<SendGiftResult?> {
                        override fun onSuccess(result: SendGiftResult?) {
                            Logger.info(TAG, "giftbardialog sendGiftToUser success,result:$result")
                            callback?.onSuccess(result)
                        }

                        override fun onFail(code: Int, failReason: String?) {
                            Logger.info(TAG, "giftbardialog sendGiftToUser fail,code:$code,failReason:$failReason}")

                            callback?.onFail(code, failReason)
                        }
                    }
            )
        }
    }

    /** extendJson 包含 senderAvatar(String) 和 msgSource(int) */
    private fun createExtendJson(autoBuy: Boolean, headUrl: String): String {
        Logger.info(TAG, "createExtendJson,autoBuy:$autoBuy,headUrl:$headUrl")
        // When a put fails, the error is logged and whatever was added before the failure is still
        // returned.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("senderAvatar", headUrl)
            // msgSource is 0 for an auto-buy send and 1 otherwise; for example autoBuy false with
            // avatar "a.png" gives senderAvatar "a.png" and msgSource 1.
            jsonObject.put("msgSource", if (autoBuy) 0 else 1)
        } catch (e: JSONException) {
            Logger.error(TAG, "createExtendJson error", e)
        }

        return jsonObject.toString()
    }

    fun loadAllGift(autoSelect: Boolean, callback: IGiftRequestCallback<LoadAllGiftResult?>? = null) {
        val builder = LoadAllGiftParam.LoadAllGiftParamBuilder.aLoadAllGiftParam()
                .setUid(getAuthId())
                .setSid(mCommonData.sid)
                .setChannelId(GiftSettingsHolder.value)
                .setAppId(2001)
                .setCountryCode(CountryUtils.getCountryCode())
        // The country code from CountryUtils is sent with the request, alongside the user, room
        // and channel values.
        ServiceAxis.getService(IRevenueService::class.java)?.middleRevenue?.giftService?.loadAllGift(
                builder.build(),
                object : IGiftRequestCallback<LoadAllGiftResult?> {
                    override fun onSuccess(result: LoadAllGiftResult?) {
                        Logger.info(TAG, "loadAllGift success,result:$result")
                        // Logs only the first gift's description, and only when the list is
                        // non-null and non-empty.
                        if (result?.giftList != null && result.giftList.size > 0) {
                            Logger.info(TAG, result.giftList[0].desc.toString())
                        }
                        // LiveData.setValue must run on the main thread, so this depends on the
                        // gift service calling back on it; the result, which may be null, replaces
                        // the previous value.
                        loadAllGiftLiveData.setValue(result)

                        callback?.onSuccess(result)
                    }

                    override fun onFail(code: Int, failReason: String?) {
                        // On failure the LiveData keeps its previous value; only the optional
                        // callback hears of the error.
                        Logger.info(TAG, "loadAllGift fail,code:$code,failReason:$failReason")
                        callback?.onFail(code, failReason)
                    }
                },
            autoSelect
        )
    }

    fun loadPackageGift() {
        val builder = LoadPackageGiftParam.LoadPackageGiftParamBuilder.aLoadPackageGiftParam()
                .setUid(getAuthId())
                .setSid(mCommonData.sid)
                .setChannelId(GiftSettingsHolder.value)
                .setAppId(2001)
        // This takes no callback, so callers learn the result only through
        // loadPackageGiftLiveData.
        ServiceAxis.getService(IRevenueService::class.java)?.middleRevenue?.giftService?.loadPackageGift(
                builder.build(),
                object : IGiftRequestCallback<LoadPackageGiftResult?> {
                    override fun onSuccess(result: LoadPackageGiftResult?) {
                        Logger.info(TAG, "loadBaggageGift success,result:$result")
                        loadPackageGiftLiveData.setValue(result)
                    }

                    // A failed package load is only logged, so observers keep seeing the last
                    // successful result.
                    override fun onFail(code: Int, failReason: String?) {
                        Logger.info(TAG, "loadBaggageGift fail,code:$code,failReason:$failReason")
                    }
                })
    }

    companion object {
        const val TAG = "GiftBarViewModel"
    }
}
