/*
 * Keeps a priority-ordered queue of SVGABean items fed by event-bus broadcasts and hands them out
 * one at a time to listeners. Each broadcast handler enqueues a bean, re-sorts the queue and pops
 * at once if canShowNext is true. A listening view sets canShowNext to false while it animates,
 * then sets it back to true and calls popNextGift when the animation ends or fails. The handlers
 * receive events only after enableSly subscribes this object.
 */
package com.selnovel.live.gift.svgagift

import android.text.TextUtils
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.util.getAuthId
import java.util.Collections
import java.util.LinkedList
import tv.athena.annotation.MessageBinding
import tv.athena.auth.api.AuthModel
import tv.athena.core.sly.EventBus2
import tv.athena.live.component.business.chatroom.core.controller.VipBroadcastEvent
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent

class SVGAGiftViewModel {
    companion object {
        const val TAG = "SVGAGiftViewModel"
    }

    /**
     * A synchronized list, so adds, sorts and removals made from different threads do not
     * interleave.
     */
    private val giftQueue = Collections.synchronizedList(LinkedList<SVGABean<Any>>())
    private var listeners = mutableListOf<(SVGABean<Any>) -> Unit>()
    private var canShowNext: Boolean = true
    fun setCanShowNext(canShowNext: Boolean) {
        this.canShowNext = canShowNext
    }

    fun addListener(onSVGAIsShowNext: (SVGABean<Any>) -> Unit) {
        listeners.add(onSVGAIsShowNext)
    }

    private fun enqueueGift(svgaBean:SVGABean<Any>) {
        giftQueue.add(svgaBean)
        // Sorting after each add keeps the head at the highest priority. The sort is stable, so
        // equal priorities keep arrival order: queuing 50, 550 and then 50 gives 550, 50, 50.
        giftQueue.sort()
        Logger.info(
            TAG,
            "putBigGiftQueueEnd,size:${giftQueue.size},currentInfo:$svgaBean,list:$giftQueue"
        )

    }

    //从GiftQueue中取出第一个，并通知监听者执行显示
    fun popNextGift() {
        Logger.info(
            TAG,
            "popBigGiftQueue,size:${giftQueue.size},canShowNext:${canShowNext}"
        )
        // Pops at most one bean per call. The listener must call back here after its animation for
        // the queue to keep draining.
        if (giftQueue.size > 0 && canShowNext) {
            val info = giftQueue.removeAt(0)
            for(function in listeners){
                function(info)
            }
        }
    }

    fun enableSly() {
        Logger.debug(TAG, "svga enable sly")
        EventBus2.SlyBus.subscribe(this)
    }

    @MessageBinding
    fun giftBroadcastInfo(event: GiftBroadcastInfoEvent) {
        Logger.debug(TAG, "svga receiver GiftBroadcastInfoEvent")
        if (event.getmBroInfo() == null) return
        val giftInfo = event.getmBroInfo()?.giftInfo
        val svga = giftInfo?.desc?.optString("svga")
        Logger.info(TAG, "giftBroadcastInfo svga:$svga")
        if (!TextUtils.isEmpty(svga) && giftInfo != null) {
            event.getmBroInfo()?.apply{
                // A gift the current user sent gets 550 and any other gift gets 50, so the user's
                // own gifts jump ahead of earlier ones.
                if(senderuid == getAuthId()){
                    //自己发的优先级更高
                    enqueueGift(SVGABean<Any>(550,giftInfo))

                }else{
                    enqueueGift(SVGABean<Any>(50,giftInfo))
                }
            }

            if(canShowNext){
                popNextGift()
            }
        }
    }
    @MessageBinding
    fun vipBroadcastInfo(event: VipBroadcastEvent) {
        //TODO: 需要放真实数据
        val entranceUserInfo = EntranceUserInfo(345L,"demo_user","", false, 1, 100, "", "")
        // An entrance whose uid matches the current user gets 500 added to its own priority.
        enqueueGift(SVGABean<Any>(entranceUserInfo.priority + (if(event.uid == AuthModel.getUid()) 500 else 0), entranceUserInfo))
        if(canShowNext){
            popNextGift()
        }
    }

}
