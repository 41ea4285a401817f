// Stand-in for the tv.athena revenue module: the entry to its pay services.
package tv.athena.revenue.api

import tv.athena.revenue.api.pay.IMiddlePayService

interface IRevenueService {
    val middleRevenue: IMiddleRevenue?
}

interface IMiddleRevenue {
    val middlePayService: IMiddlePayService?
}
