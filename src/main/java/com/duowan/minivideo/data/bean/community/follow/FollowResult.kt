/*
 * Holds a response code whose default of -1 reads as not successful.
 */
package com.duowan.minivideo.data.bean.community.follow

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class FollowResult(
        var code: Int = -1
) {
    /**
     * Computed on each read, so it tracks later changes to code.
     */
    val isSuccess
        get() = code == 0
}
