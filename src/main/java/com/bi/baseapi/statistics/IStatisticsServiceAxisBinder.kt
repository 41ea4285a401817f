/*
 * Supplies IStatisticsService through the AxisProvider binding, building a new
 * StatisticsServiceImpl on each buildAxisPoint call.
 */
package com.bi.baseapi.statistics

import com.bi.minivideo.statistics.StatisticsServiceImpl
import tv.athena.core.axis.AxisProvider

class `IStatisticsService$$AxisBinder` : AxisProvider<IStatisticsService> {
    override fun buildAxisPoint(clazz: Class<IStatisticsService>): IStatisticsService {
        return StatisticsServiceImpl()
    }
}
