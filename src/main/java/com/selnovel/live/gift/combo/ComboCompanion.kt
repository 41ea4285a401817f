/*
 * An empty class whose only member is an empty companion object.
 */
package com.selnovel.live.gift.combo

class ComboCompanion {
    companion object
}
