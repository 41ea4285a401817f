/*
 * Sends events to AppsFlyer, adding a non-empty label to the parameter map under af_content before
 * tracking.
 */
package com.dorvarex.callme.statistic

import android.content.Context
import androidx.annotation.RestrictTo
import com.appsflyer.AppsFlyerLib
import tv.athena.util.AppContextHolder

/**
 * AppsFlyer 统计上报类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class AppsFlyerEventReporter : IEventReporter {

    /**
     * The application context is fetched on first report, not at construction.
     */
    private val contextLazy = lazy { AppContextHolder.appContext }

    private val context: Context
        get() = contextLazy.value

    override fun reportEvent(eventId: String, label: String?, paramsMap: Map<String, Any?>?) {
        var params: Map<String, Any?>? = paramsMap
        // A null or empty label leaves the map as given, and a map that is not a HashMap is sent
        // without the label. A HashMap passed in is itself modified.
        if (!label.isNullOrEmpty()) {
            // With a label but no map, a new HashMap is made so the label is still sent; for
            // example, label "x" with a null map gives {af_content=x}.
            if (params == null) {
                params = HashMap<String, Any?>()
            }
            // 只有 HashMap 才追加 af_content
            if (params is HashMap<*, *>) {
                (params as HashMap<String, Any?>)["af_content"] = label
            }
        }

        AppsFlyerLib.getInstance().trackEvent(context, eventId, params)
    }
}
