package com.selnovel.live.gift.bean

/**
 * 道具信息
 */
class PropsIconInfo(
    val count: Int,
    private val propsId: Int,
    val upwardImageUrl: String?
)
