/*
 * Describes a paged request for one uid's videos, flags whether they are the viewer's own, and
 * serializes itself to JSON.
 */
package com.duowan.minivideo.data.bean.community.recommend

import com.duowan.basesdk.login.AccountHelper
import com.duowan.utils.JsonUtils

class VideoInfoByUidReq(
    var uid: Long = 0
    , var offset: Int = 0
    , var count: Int = 20
) {
    /**
     * Set only at construction, so a later change to uid leaves it unchanged.
     */
    var isOwner = false
    init{
        // The request targets the logged-in user's own videos
        if (AccountHelper.isLoggedIn() && AccountHelper.getUid() == uid){
            isOwner = true
        }
    }

    fun toJson(): String {
        return JsonUtils.toJson(this)
    }
}
