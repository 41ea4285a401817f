/*
 * Carries sid and ssid; setters return this for chaining, and only sid is readable.
 */
package com.selnovel.live.gift.bean

class CommonParams {

    var sid: Long = 0L
        private set

    private var ssid: Long = 0L

    fun setSid(sid: Long): CommonParams {
        this.sid = sid
        return this
    }

    fun setSsid(ssid: Long): CommonParams {
        this.ssid = ssid
        return this
    }
}
