/*
 * Forwards the statistics service's events to the AppsFlyer SDK singleton. Each overload folds its
 * optional label or content and its extra pairs into an event-value map. Most overloads send with
 * the context captured at construction, and only the two-argument overload uses its context
 * argument. The lifecycle and page hooks are empty, so only onEvent calls reach AppsFlyer.
 */
package com.ai.fly.base.statistic

import android.content.Context
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AppsFlyerLib
import com.dralavo.commonutil.util.statistics.IStatisticsSvc

/**
 * An Utility class for logging using AppsFlyer
 */
class AppsFlyerStatistics(mContext: Context) : IStatisticsSvc {

    private val context: Context = mContext

    override fun onPause(context: Context) {
    }

    override fun onResume(context: Context) {
    }

    override fun onEvent(key: String) {
        AppsFlyerLib.getInstance().trackEvent(context, key, null)
    }

    override fun onEvent(context: Context?, key: String?) {
        AppsFlyerLib.getInstance().trackEvent(context, key, null)
    }

    override fun onEvent(key: String, event: String?) {
        val map: MutableMap<String, Any> = HashMap()
        event?.let {
            map[AFInAppEventParameterName.CONTENT] = it
        }
        AppsFlyerLib.getInstance().trackEvent(context, key, map)
    }

    override fun onEvent(context: Context?, key: String?, content: String?) {
        var map: MutableMap<String, Any?> = HashMap();
        map.put(AFInAppEventParameterName.CONTENT, content)
        // Sends with the stored context rather than the context argument, and a null content is
        // still put under the content key.
        AppsFlyerLib.getInstance().trackEvent(this.context, key, map)
    }

    override fun onEvent(key: String, label: String?, eventMap: HashMap<String, String>?) {
        val map: MutableMap<String, Any> = HashMap()
        if (eventMap != null && eventMap.isNotEmpty()) {
            // The loop's key shadows the parameter only inside the loop, so trackEvent below still
            // receives the event name.
            for ((key, value) in eventMap) {
                map[key] = value
            }
        }
        label?.let {
            // Put after the map entries, so the label replaces any map value stored under the
            // content key.
            map[AFInAppEventParameterName.CONTENT] = it
        }
        AppsFlyerLib.getInstance().trackEvent(this.context, key, map)
    }

    override fun hiidoOnResume(uid: Int, pageId: String?) {
    }

    override fun hiidoOnPause(pageId: String?) {
    }
}
