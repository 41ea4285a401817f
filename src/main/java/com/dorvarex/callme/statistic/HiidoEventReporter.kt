/*
 * Converts an event into a Hiido Property keyed by the user's uid and sends it through
 * HiidoServiceImpl, logging rather than throwing on failure.
 */
package com.dorvarex.callme.statistic

import android.util.Log
import androidx.annotation.RestrictTo
import com.dorvarex.callme.hiido.impl.HiidoServiceImpl
import com.yy.hiidostatis.defs.obj.Property
import tv.athena.auth.api.AuthModel

@RestrictTo(RestrictTo.Scope.LIBRARY)
class HiidoEventReporter : IEventReporter {
    private val tag = "HiidoReporter"

    override fun reportEvent(eventId: String, label: String?, paramsMap: Map<String, Any?>?) {
        var uid = AuthModel.getUid()
        // A uid of 0 from getUid falls back to AuthModel.currentUid().
        if (uid == 0L) {
            uid =  AuthModel.currentUid()
        }
        val property = Property()
        // Only entries with a non-empty key and a non-null String or Number value are copied.
        // Numbers become doubles, so Int 5 becomes 5.0, and a Boolean is dropped.
        paramsMap?.forEach { (t, u) ->
            if (t.isNotEmpty() && u != null) {
                when (u) {
                    is String -> property.putString(t, u)
                    is Number -> property.putDouble(t, u.toDouble())
                    else -> { }
                }
            }
        }
        // Any Throwable from the report call is logged under tag and stops there, so it does not
        // reach the caller.
        try {
            HiidoServiceImpl.reportTimesEvent(uid, eventId, label, property)
        } catch (e: Throwable) {
            Log.e(tag, " reprot data to hiido failed !!!!")
        }
    }

}
