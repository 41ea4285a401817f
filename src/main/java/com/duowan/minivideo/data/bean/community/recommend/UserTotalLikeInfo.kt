package com.duowan.minivideo.data.bean.community.recommend

/**
 * User total like.
 *
 */
class UserTotalLikeInfo(var result: UserTotalLikeResult? = null,
                        var code: Int = -1,
                        var message: String? = null)
