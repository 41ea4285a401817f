// Stand-in for the tv.athena revenue module's binder: gives the revenue stand-in (RevenueService) to the Axis registry.
package tv.athena.revenue.api

import tv.athena.core.axis.AxisProvider

class `IRevenueService$$AxisBinder` : AxisProvider<IRevenueService> {
    override fun buildAxisPoint(clazz: Class<IRevenueService>): IRevenueService = RevenueService()
}
