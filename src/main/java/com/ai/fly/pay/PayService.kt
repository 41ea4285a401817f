/*
 * Entry point other modules call to start an in-app purchase.
 */
package com.ai.fly.pay

import android.content.Context

/**
 * 支付模块接口对外暴露的方法
 */
interface PayService {
    fun startInAppPay(context: Context, skuId: String, bizId: String,itemId :Long ,type:Int, requestCode: Int)
}
