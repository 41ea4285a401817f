/*
 * Mutable product extras, marked with ProguardKeepClass so shrinking keeps the class.
 */
package com.selnovel.live.gift.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class ProductExpandBean(
    var srcCurrencySymbol: String,
    var imgUrl: String,
    var discount: Int
)
