/*
 * Sends Hiido count events tagged with the logged-in uid, together with a label and optional
 * parameters, and writes each one to the debug log. Parameters arrive either as a string map
 * converted by toHiidoParams or as a ready Property.
 */
package com.bi.utils

import com.bi.basesdk.login.LoginHelper
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.util.log.MLog
import java.util.LinkedHashMap

object HiidoReporter {

    private var eventTimestamps: MutableMap<String, Long> = LinkedHashMap()

    /**
     * With a null map, the overload without parameters is used, so no parameter object is built.
     */
    fun reportMapEvent(eid: String, label: String, map: Map<String, String>?) {
        if (map != null) {
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), eid, label, map.toHiidoParams())
            MLog.debug("HiidoReporter", "report:" + eid + " " + label + " " + map)
        } else {
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), eid, label)
            MLog.debug("HiidoReporter", "report:" + eid + " " + label)
        }
    }

    fun reportPropertyEvent(eid: String, label: String, property: Property) {
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), eid, label, property)
        MLog.debug("HiidoReporter", "report:" + eid + " " + label + " " + property)
    }
}
