/*
 * Like state plus a list of liked resource ids.
 */
package com.duowan.minivideo.data.bean.community.recommend

class IsLikeResult(var isLike: Boolean,
                   var likeResids: List<Long>)
