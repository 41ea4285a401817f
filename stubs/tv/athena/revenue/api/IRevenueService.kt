// Stand-in for the tv.athena revenue module: the entry to its gift and pay services (started with initRevenue).
package tv.athena.revenue.api

import tv.athena.revenue.api.gift.IMiddleGiftService
import tv.athena.revenue.api.pay.IMiddlePayService

interface IRevenueService {
    val middleRevenue: IMiddleRevenue?

    fun initRevenue(config: MiddleRevenueConfig)

    fun subscribeBroadcast(type: Long, group: Long)

    fun unSubscribeBroadcast(type: Long, group: Long)
}

interface IMiddleRevenue {
    val middlePayService: IMiddlePayService?
    val giftService: IMiddleGiftService?
}
