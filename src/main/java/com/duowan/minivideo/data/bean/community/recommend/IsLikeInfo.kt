package com.duowan.minivideo.data.bean.community.recommend

/**
 * Is like.
 *
 */
class IsLikeInfo(var result: IsLikeResult? = null,
                 var code: Int = -1,
                 var message: String? = null)
