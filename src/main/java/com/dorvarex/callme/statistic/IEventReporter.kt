package com.dorvarex.callme.statistic

/**
 * Each reporter gets the event id, with the label and map both possibly null.
 */
interface IEventReporter {
    /**
     * 上报数据事件
     * @param eventId 事件ID
     * @param label 事件标签
     * @param paramsMap 事件具体内容
     */
    fun reportEvent(eventId: String, label: String?, paramsMap: Map<String, Any?>?)


    class Placeholder
}
