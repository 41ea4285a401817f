/*
 * Maps a payment SDK ProductInfo to a CoinsProduct, taking the amounts and currency symbol
 * directly and the discount and image URL from the JSON in its expand field.
 */
package com.selnovel.live.gift.impl

import com.selnovel.live.gift.bean.CoinsProduct
import com.selnovel.live.gift.bean.ProductExpandBean
import com.dorvarex.callme.framework.log.Logger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

object ProductConverter {

    fun toBean(it: ProductInfo): CoinsProduct {
        val expandBean = parseExpand(it.expand)
        return CoinsProduct(it.destAmount, it.srcAmount, it.srcCurrencySymbol,
                expandBean?.discount, expandBean?.imgUrl, it)
    }

    /**
     * 解析 expand 字段，获取折扣信息和商品 Url
     */
    private fun parseExpand(expand: String) : ProductExpandBean? {
        val type = object : TypeToken<ProductExpandBean>() {}.type
        var bean: ProductExpandBean? = null
        try {
            // Any failure, including a JSON null that cannot be cast to the non-null type, is
            // caught and leaves bean null, so toBean then passes a null discount and imgUrl.
            bean = Gson().fromJson<Any>(expand, type) as ProductExpandBean
        } catch (t: Throwable) {
            Logger.e("RevenueFactory", " resultJson to gson error, resultJson = $expand")
            t.printStackTrace()
        }
        return bean
    }

}
