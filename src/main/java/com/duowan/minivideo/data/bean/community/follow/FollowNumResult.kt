/*
 * Holds a response code and optional Data with following and follower counts; their -1 defaults
 * keep unset counts apart from a real zero.
 */
package com.duowan.minivideo.data.bean.community.follow

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class FollowNumResult(
    var code: Int = -1,
    var data: Data? = null
) {

    @DontProguardClass
    data class Data(
        var numOfFollowing: Int = -1,
        var numOfFollower: Int = -1
    )
}
