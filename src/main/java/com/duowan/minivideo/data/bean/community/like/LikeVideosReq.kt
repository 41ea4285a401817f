/*
 * Paged liked-videos request for uid (offset 0 and count 10 by default); toJson hands the object
 * to JsonUtils.
 */
package com.duowan.minivideo.data.bean.community.like

import android.support.annotation.Keep
import com.duowan.basesdk.login.AccountHelper
import com.duowan.utils.JsonUtils

@Keep
data class LikeVideosReq(val uid: Long, val offset:Int = 0, val count: Int = 10) {
    /**
     * Set once at construction; being declared in the body, it is left out of equals and hashCode.
     */
    var loginUid: Long = AccountHelper.getUid()

    fun toJson(): String {
        return JsonUtils.toJson(this)
    }
}
