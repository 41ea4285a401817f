/*
 * Supplies the event reporter by creating a new CompositeEventReporter for each build request.
 */
package com.dorvarex.callme.statistic

import tv.athena.core.axis.AxisProvider

class `IEventReporter$$AxisBinder` : AxisProvider<IEventReporter> {
    override fun buildAxisPoint(clazz: Class<IEventReporter>): IEventReporter {
        return CompositeEventReporter()
    }
}
