package com.duowan.minivideo.data.bean.community.recommend

/**
 * User total like.
 */
class UserTotalLikeResult(var userTotalLikeCount: Long = -1)
