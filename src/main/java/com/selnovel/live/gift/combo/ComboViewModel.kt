/*
 * Watches gift broadcasts on the event bus. When a broadcast was sent by the signed-in user and
 * carries no svga effect, it is rebuilt as a SendGiftParam, stored, and the combo control is
 * shown. sendGift then resends that stored param through the revenue service. setCommonData must
 * run before such a broadcast arrives, because the sid comes from it. The model registers with the
 * bus on creation and unregisters in onCleared.
 */
package com.selnovel.live.gift.combo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.live.gift.bean.CommonParams
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.util.ScreenUtils
import com.dorvarex.callme.framework.util.getAuthId
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import com.yy.mobile.framework.revenuesdk.gift.requestparam.SendGiftParam
import org.json.JSONObject
import tv.athena.annotation.MessageBinding
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import tv.athena.util.FP

class ComboViewModel : ViewModel() {

    companion object {
        const val TAG = "ComboViewModel"
    }

    /**
     * Only giftBroadcastInfo replaces this, and nothing here clears it, so every sendGift call
     * resends the same gift.
     */
    var pendingParam: SendGiftParam? = null
        private set

    val comboVisible: MutableLiveData<Boolean> = MutableLiveData()
    val comboHits: MutableLiveData<Int> = MutableLiveData()
    /**
     * Recorded for every broadcast, including those from other senders or those skipped below.
     */
    var lastBroadcastEvent: GiftBroadcastInfoEvent? = null
        private set

    /**
     * lateinit: a matching broadcast that arrives before setCommonData throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCommonData: CommonParams
    private var defaultSenderUid: Int? = ScreenUtils.getScreenWidth()
    private var defaultChannelId: Int? = ScreenUtils.getScreenHeight()

    init {
        // 注册消息订阅
        tv.athena.core.sly.EventBus2.register(this)
    }

    fun setCommonData(data: CommonParams) {
        mCommonData = data
    }

    /**
     * 礼物广播事件信息
     */
    @MessageBinding
    fun giftBroadcastInfo(event: GiftBroadcastInfoEvent) {
        Logger.debug(TAG, "ComboViewModel receiver GiftBroadcastInfoEvent")
        lastBroadcastEvent = event
        event.getmBroInfo()?.let { giftBroInfo ->
            if (giftBroInfo.senderuid == getAuthId() && giftBroInfo.senderuid != 0L) {
                // optString gives an empty string when desc has no svga key, so only gifts with an
                // svga value are dropped here.
                val desc = giftBroInfo.giftInfo?.desc?.optString("svga")
                if (!FP.empty(desc)) {
                    return
                }
                Logger.debug(
                    TAG,
                    "nickname ${giftBroInfo.realRecvernickname},${giftBroInfo.recvernickname}"
                )
                // Auto-buy is on when msgSource in the expand JSON is 0 or missing, e.g.
                // {"msgSource":1} gives false and {} gives true.
                val giftParam = SendGiftParam.SendGiftParamBuilder.aSendGiftParam()
                    .setAppId(2001)
                    .setPropsId(giftBroInfo.propsId)
                    .setCount(giftBroInfo.count)
                    .setSenderuid(giftBroInfo.senderuid)
                    .setSendernickname(giftBroInfo.sendernickname)
                    .setRecveruid(giftBroInfo.recveruid)
                    .setRecvernickname(giftBroInfo.recvernickname)
                    .setRealRecveruid(giftBroInfo.realRecveruid)
                    .setRealRecvernickname(giftBroInfo.realRecvernickname)
                    .setSid(mCommonData.sid)
                    .setSsid(mCommonData.sid)
                    .setExpand(event.getmBroInfo().expend)
                    .setIsAutoBuy(getMsgSource(giftBroInfo.expend) == 0)
                    .setChannelId(giftBroInfo.usedChannel)
                    .setRetry(ArrayList())
                    .build()
                Logger.info(
                    TAG,
                    "giftBroadcastInfo,type:" + giftBroInfo.giftInfo.type + ",giftParam:$giftParam"
                )
                // comboVisible.value is set directly, which LiveData allows only on the main
                // thread.
                pendingParam = giftParam
                comboVisible.value = true
            }
        }
    }

    /**
     * Does nothing if no own broadcast has arrived yet, or if the revenue service or its gift
     * service is unavailable; the outcome only reaches the log.
     */
    fun sendGift() {
        pendingParam?.let { giftParam ->
            tv.athena.core.axis.Axis.getService(IRevenueService::class.java)
                ?.middleRevenue
                ?.giftService
                ?.sendGiftToUser(giftParam, ComboViewModel.SendGiftCallback())
        }
    }

    /**
     * Only logs success or failure; it neither clears pendingParam nor touches comboHits.
     */
    class SendGiftCallback : IGiftRequestCallback<SendGiftResult> {
        override fun onSuccess(result: SendGiftResult?) {
            Logger.info(TAG, "giftbardialog sendGiftToUser success,result:$result")
        }

        override fun onFail(code: Int, failReason: String?) {
            Logger.info(TAG, "giftbardialog sendGiftToUser fail,code:$code,failReason:$failReason}")
        }
    }

    /**
     * optInt returns 0 when msgSource is absent, and JSONObject throws JSONException when the text
     * is not a JSON object.
     */
    private fun getMsgSource(expand: String): Int {
        Logger.info(TAG, "getMsgSource,expand:$expand")
        return JSONObject(expand).optInt("msgSource")
    }

    /**
     * Pairs with the register call in init so the bus stops delivering to a cleared model.
     */
    override fun onCleared() {
        super.onCleared()
        // 取消消息订阅
        tv.athena.core.sly.EventBus2.unregister(this)
    }
}
