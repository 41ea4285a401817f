/*
 * Supplies revenue service settings, choosing the test or production URL, service name and
 * broadcast group from StorageManager.isTestEnv.
 */
package com.selnovel.live.gift.impl

import com.selnovel.live.gift.bean.GiftSettingsHolder
import com.selnovel.live.gift.bean.IRevenueConstantHelper
import com.dorvarex.callme.framework.util.StorageManager
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IRevenueConstantHelper::class)
class RevenueConstantHelperImpl : IRevenueConstantHelper {

    /**
     * The environment flag is read on every call without caching, so a change to isTestEnv takes
     * effect at the next lookup.
     */
    override fun getRegencyPayUrl(): String = when (isTestEnvironment()) {
        true -> "https://turnover-in-test.example/agencypay/getAgencyPayUrl"
        else -> "https://turnover-in.example/agencypay/getAgencyPayUrl"
    }

    /**
     * The channel comes from GiftSettingsHolder and does not depend on the environment.
     */
    override fun getRevenueChannel(): Int = GiftSettingsHolder.value

    override fun getRevenueServiceName(): String = when (isTestEnvironment()) {
        true -> "turnover_in_im_test"
        else -> "turnover_in_im"
    }

    override fun getRevenueBroadCastGroup(): Long = when (isTestEnvironment()) {
        true -> 2147483648L + 9L
        else -> 2147483648L + 10L
    }

    /**
     * 获取当前的环境变量，正式线还是测试线
     */
    private fun isTestEnvironment() = StorageManager.isTestEnv

}
