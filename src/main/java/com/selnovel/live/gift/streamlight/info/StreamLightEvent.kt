package com.selnovel.live.gift.streamlight.info

/**
 * A change to the gift a stream-light row shows: the same sender sent the same gift again (its new count).
 */
class StreamLightEvent(val position: Int, val count: Long)
