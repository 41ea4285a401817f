/*
 * Supplies revenue settings: pay URL, channel, broadcast group and service name.
 */
package com.selnovel.live.gift.bean

interface IRevenueConstantHelper {

    fun getRegencyPayUrl(): String

    fun getRevenueChannel(): Int

    fun getRevenueBroadCastGroup(): Long

    fun getRevenueServiceName(): String

}
