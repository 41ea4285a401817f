package tv.athena.live.api.revenue

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo

/**
 * The live platform's revenue component: the gifts of the room's revenue channel.
 */
interface IRevenueApi {
    fun getGiftApi(): IGiftApi?

    interface IGiftApi {
        /** The gift of that id on offer in the channel, null when there is none. */
        fun findGiftById(propsId: Int, channel: Int): GiftInfo?
    }
}
