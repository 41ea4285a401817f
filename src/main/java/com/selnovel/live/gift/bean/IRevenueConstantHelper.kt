package com.selnovel.live.gift.bean

/**
 * Read-only revenue settings each app has to supply.
 */
interface IRevenueConstantHelper {

    val regencyPayUrl: String

    val revenueChannel: Int

    val revenueBroadCastGroup:Long

    val revenueServiceName:String

}
