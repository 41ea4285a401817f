/*
 * A single process-wide mutable Int, shared through this object and starting at 0.
 */
package com.selnovel.live.gift.bean

object GiftSettingsHolder {
    var value: Int = 0
}
