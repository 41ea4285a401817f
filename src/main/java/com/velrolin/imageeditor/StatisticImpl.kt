/*
 * Forwards analytics events to StatisticsDispatcher, logging each one under the DeStatisticImpl
 * tag first.
 */
package com.velrolin.imageeditor

import com.ai.fly.base.statistic.StatisticsDispatcher
import com.dralavo.davinci.IStatistic
import com.dralavo.log.TaggedLogger
import java.util.HashMap

class StatisticImpl : IStatistic {
    override fun onEvent(key: String) {
        TaggedLogger.log("DeStatisticImpl", key)
        StatisticsDispatcher.getInstance().onEvent(key)
    }

    override fun onEvent(key: String, value: String) {
        TaggedLogger.log("DeStatisticImpl", "key=$key,value=$value")
        StatisticsDispatcher.getInstance().onEvent(key, value)
    }

    /**
     * The label is used both as the event label and as the only map key, e.g. label "tab" with
     * value "2" sends {tab=2}.
     */
    override fun onEvent(key: String, label: String, value: String) {
        TaggedLogger.log("DeStatisticImpl", "key=" + key + ",value=" + value + ",label=" + label)

        val map = HashMap<String, String>()
        map[label] = value
        StatisticsDispatcher.getInstance().onEvent(key, label, map)
    }

    /**
     * Here the map key comes from propertyKey instead, so the label and the property can differ.
     */
    override fun onEvent(key: String, label: String, propertyKey: String, propertyValue: String) {
        val map = HashMap<String, String>()
        map[propertyKey] = propertyValue
        TaggedLogger.log(
            "DeStatisticImpl",
            "key=" + key + ",label=" + label + ",propertyKey=" + propertyKey + ",propertyValue=" + propertyValue
        )
        StatisticsDispatcher.getInstance().onEvent(key, label, map)
    }


}
