/*
 * Share request for resid; uid is read from AccountHelper once, when the object is built.
 */
package com.duowan.minivideo.data.bean.community.recommend

import com.duowan.basesdk.login.AccountHelper
import com.duowan.utils.JsonUtils
import com.yy.mobile.util.DontProguardClass

@DontProguardClass
class AddShareReq(private val resid: Long) {
    private val uid = AccountHelper.getUid()
    fun toJson(): String {
        return JsonUtils.toJson(this)
    }
}
