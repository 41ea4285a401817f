/*
 * Sends statistics events to Firebase Analytics through the instance obtained at construction,
 * copying extra string pairs and an optional label into a Bundle. The context arguments are never
 * read. The overloads that fetch RuntimeContext only route to the matching context overload.
 * Lifecycle and page hooks are empty.
 */
package com.ai.fly.base.statistic

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.util.statistics.IStatisticsSvc

class FirebaseStatistics(context: Context) : IStatisticsSvc {

    private val analytics = FirebaseAnalytics.getInstance(context)

    override fun onEvent(key: String) {
        onEvent(RuntimeContext.getContext(), key)
    }

    override fun onEvent(context: Context?, key: String) {
        analytics.logEvent(key, null)
    }

    override fun onEvent(key: String, event: String?) {
        onEvent(RuntimeContext.getContext(), key, event)
    }

    override fun onEvent(key: String, label: String?, eventMap: HashMap<String, String>?) {
        val bundle = Bundle()
        // A null or empty eventMap still logs the event, with only the label in the bundle.
        if (eventMap != null && eventMap.isNotEmpty()) {
            for ((key, value) in eventMap) {
                bundle.putString(key, value)
            }
        }
        // Written after the map, so the label overrides any map entry whose key equals the content
        // parameter key.
        label?.let { bundle.putString(FirebaseAnalytics.Param.CONTENT, it) }
        analytics.logEvent(key, bundle)
    }

    override fun onEvent(context: Context?, key: String, content: String?) {
        val bundle = Bundle()
        // A null content is stored as a null string under the content key rather than omitted.
        bundle.putString(FirebaseAnalytics.Param.CONTENT, content)
        analytics.logEvent(key, bundle)
    }

    override fun hiidoOnPause(pageId: String?) {
    }

    override fun hiidoOnResume(uid: Int, pageId: String?) {
    }

    override fun onPause(context: Context?) {
    }

    override fun onResume(context: Context?) {
    }

}
