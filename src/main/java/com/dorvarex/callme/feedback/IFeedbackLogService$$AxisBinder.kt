/*
 * Builds the feedback service for the axis: each call returns a new FeedbackLogServiceImpl.
 */
package com.dorvarex.callme.feedback

import tv.athena.core.axis.AxisProvider

class `IFeedbackLogService$$AxisBinder` : AxisProvider<IFeedbackLogService> {
    override fun buildAxisPoint(clazz: Class<IFeedbackLogService>): IFeedbackLogService {
        return FeedbackLogServiceImpl()
    }
}
