package com.selnovel.live.gift.streamlight.info

/**
 * A gift shown on one of the two stream-light rows (position 1 or 2): who sent it to whom, its icon and count.
 */
class StreamLightData(
    val position: Int,
    val senderUid: Long,
    val senderName: String?,
    val receiverUid: Long,
    val propsId: Int,
    val giftUrl: String?,
    var count: Long
)
