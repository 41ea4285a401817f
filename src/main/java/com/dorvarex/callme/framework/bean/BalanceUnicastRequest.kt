/*
 * Holds balance-related values in nullable fields; only orderId and price can be read from
 * outside, and nothing in the class assigns any field.
 */
package com.dorvarex.callme.framework.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class BalanceUnicastRequest{

    private var period: Int? = null

    /**
     * 金额
     */
    private var balance: Int? = null

    private var sid: Long? = null

    private var uid: Long? = null

    /**
     * 订单号
     */
    var orderId: String? = null
        private set

    /**
     * 价格
     */
    var price: Int? = null
        private set
}
