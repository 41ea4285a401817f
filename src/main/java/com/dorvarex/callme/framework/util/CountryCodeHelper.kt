/*
 * Resolves a country code from three sources in order: a stored choice under "COUNTRY_CHOSE", the
 * system locale when that choice is "SYSTEM", and otherwise the SIM. An empty stored value sends
 * the lookup to the SIM, which falls back to the default locale and records "HAS_SIM" when a SIM
 * code is found. Every path logs the chosen code before returning it.
 */
package com.dorvarex.callme.framework.util

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import tv.athena.klog.api.KLog
import tv.athena.util.AppContextHolder
import tv.athena.util.pref.CommonPref
import java.util.Locale

object CountryCodeHelper {
    private val TAG = CountryCodeHelper::class.java.simpleName

    /**
     * 获取国家码.
     * 从用户偏好设置里取--则是SYSTEM，
     * 则使用Android系统的国家码。否则是用户国家偏好码.
     * 如果偏好设置里的国家码为空，就调用本类方法---从SIM卡里获取。
     */
    fun getCountryCode(): String {
        // orEmpty turns a missing value into "", so null and empty both take the SIM branch; the
        // !! throws if CommonPref has no instance yet.
        var result: String = CommonPref.instance!!.getString("COUNTRY_CHOSE").orEmpty()
        if (result.isEmpty()) {
            result = getCountryCodeFromSim()
        } else if (TextUtils.equals("SYSTEM", result)) {
            result = Locale.getDefault().country
            KLog.info(TAG, "get system country code from SYSTEM")
        } else {
            KLog.info(TAG, "get system country code from SharePref")
        }

        KLog.info(TAG, "get system country code:=$result")
        return result
    }

    /**
     * 原理: 从设备上的SIM卡里获取国家码.
     * 都拿不到, 就直接返回系统默认国家码.
     */
    private fun getCountryCodeFromSim(): String {
        val tm: TelephonyManager = AppContextHolder.appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var countryCode = tm.simCountryIso
        countryCode = if (countryCode.isNullOrEmpty()) {
            KLog.info(TAG, "get countryCodeFormSIM--fail.\n get countryCode from system.")
            Locale.getDefault().country
        } else {
            // simCountryIso is lower case, e.g. "us", so it is upper-cased to "US" to match
            // Locale.country; Locale.US keeps the conversion independent of the device language.
            countryCode = countryCode.uppercase(Locale.US)
            KLog.info(TAG, "get countryCodeFormSIM--success,code:$countryCode")
            // Set only on success; nothing here clears it when a later SIM lookup fails.
            CommonPref.instance!!.putBoolean("HAS_SIM", true)
            countryCode
        }
        return countryCode
    }


}
