/*
 * Fans each event out to every reporter in a list built once on first use. Hiido is always in the
 * list, and AppsFlyer is added when the build flag IS_APPFLY_DATA_REPORT_ENBALE is set.
 */
package com.dorvarex.callme.statistic

import com.dorvarex.callme.hiido.BuildConfig
import tv.athena.annotation.ServiceRegister

/**
 * 调用者无需关心事件需要上报哪些平台，CompositeEventReporter 会处理好相关逻辑
 */
@ServiceRegister(serviceInterface = IEventReporter::class)
class CompositeEventReporter : IEventReporter {

    /**
     * Kotlin's default lazy builds the list only once, so the build flag is read on the first
     * report alone.
     */
    private val reportersLazy = lazy {
        if (BuildConfig.IS_APPFLY_DATA_REPORT_ENBALE) {
            arrayListOf<IEventReporter>(
                HiidoEventReporter(),
                AppsFlyerEventReporter()
            )
        } else {
            arrayListOf(
                HiidoEventReporter()
            )
        }
    }

    private val reporters: ArrayList<out IEventReporter>
        get() = reportersLazy.value

    override fun reportEvent(eventId: String, label: String?, paramsMap: Map<String, Any?>?) {
        // Reporters run in list order, so Hiido gets each event before AppsFlyer, and both receive
        // the same unchanged arguments.
        reporters.forEach { reporter ->
            reporter.reportEvent(eventId, label, paramsMap)
        }
    }
}
