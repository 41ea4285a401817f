/*
 * Copies the revenue SDK's gift broadcast and combo-finish records into GiftMessage objects,
 * reusing GiftMessage's generic fields to carry gift data. Both converters share one field
 * mapping. Nested combo info and gift info are copied only when present; otherwise those fields
 * keep whatever GiftMessage() set.
 */
package com.selnovel.live.gift.convert

import com.selnovel.live.gift.bean.GiftMessage
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftComboFinishInfo

class GiftEventConverter {

    companion object {

        private var TAG = "ChatEventConvertToInfo"

        fun convertBroInfo(info: GiftBroInfo): GiftMessage {
            val giftMessage = GiftMessage()
            giftMessage.extra = info.expend
            // Fields are repurposed: type holds propsId, subType the count, status usedChannel and
            // timestamp senderuid. userId and nickname hold the receiver, and roomId and avatar
            // the real receiver.
            giftMessage.type = info.propsId
            giftMessage.subType = info.count
            giftMessage.status = info.usedChannel
            giftMessage.timestamp = info.senderuid
            giftMessage.name = info.sendernickname
            giftMessage.userId = info.recveruid
            giftMessage.nickname = info.recvernickname
            giftMessage.roomId = info.realRecveruid
            giftMessage.avatar = info.realRecvernickname
            info.giftComboInfo?.let {
                giftMessage.ts = it.comboHits
            }
            info.giftInfo?.let {
                // title becomes the static icon address, urlPrefix joined to staticIcon, e.g. "p/"
                // and "a.png" give "p/a.png".
                giftMessage.title = it.urlPrefix + it.staticIcon
                giftMessage.content = it.name
                giftMessage.payload = it.desc
                val size = it.pricingList?.size ?: -1
            }
            return giftMessage
        }

        /**
         * Same mapping as convertBroInfo, except no real-receiver data is copied, so roomId and
         * avatar keep their defaults.
         */
        fun convertComboFinishInfo(info: GiftComboFinishInfo): GiftMessage {
            val giftMessage = GiftMessage()
            giftMessage.extra = info.expend
            giftMessage.type = info.propsId
            giftMessage.subType = info.count
            giftMessage.status = info.usedChannel
            giftMessage.timestamp = info.senderuid
            giftMessage.name = info.sendernickname
            giftMessage.userId = info.recveruid
            giftMessage.nickname = info.recvernickname
            info.giftComboInfo?.let {
                giftMessage.ts = it.comboHits
            }
            info.giftInfo?.let {
                giftMessage.title = it.urlPrefix + it.staticIcon
                giftMessage.content = it.name
                giftMessage.payload = it.desc
                val size = it.pricingList?.size ?: -1
            }
            return giftMessage
        }
    }
}
