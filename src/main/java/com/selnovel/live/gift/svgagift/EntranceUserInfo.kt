package com.selnovel.live.gift.svgagift

/**
 * 豪华入场进场动画 配置
 */
data class EntranceUserInfo(
    var userId : Long,
    var userName : String,
    var avatar : String,
    var vipStatus: Boolean,
    var vipLevel: Int,
    var priority: Int,//优先级
    var entranceEffectsUrl: String,
    var entranceEffectTextColor: String
)
