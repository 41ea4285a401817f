package com.selnovel.live.gift

/**
 * App ids of the agency ("doky") pay page: the revenue app id of this app's coins, in test and in production.
 */
object GiftConstants {
    const val testAppId = 2001L
    const val prodAppId = 2001L
}
