/*
 * Immutable coin package that pairs display values with the SDK's ProductInfo; priceOff and picUrl
 * may be null.
 */
package com.selnovel.live.gift.bean

import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

class CoinsProduct(
    val coinsCount: Long,
    val price: Double,
    val currencySymbol: String,

    val priceOff: Int?,
    val picUrl: String?,

    val productInfo: ProductInfo
)
