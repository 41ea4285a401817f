/*
 * Holds a response code and a nullable map from string keys to Boolean flags.
 */
package com.duowan.minivideo.data.bean.community.follow

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class FollowRelationResult(
    var code: Int = -1,
    var data: Map<String, Boolean>? = null
)
