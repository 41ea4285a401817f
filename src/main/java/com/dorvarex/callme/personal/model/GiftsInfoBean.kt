/*
 * Mutable pair of a gift URL and a count, starting at null and zero.
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class GiftsInfoBean {
    var giftUrl: String? = null
    var giftCount: Int = 0
}
