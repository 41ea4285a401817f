/*
 * Holds a phone number and region code in memory until savePhoneCode writes them to CommonPref.
 * The getters read the stored prefs, not the in-memory values, so setPhoneCode must be followed by
 * savePhoneCode before they change. clearPhoneCode resets only memory.
 */
package com.dorvarex.callme.login.impl

import android.text.TextUtils
import com.dorvarex.callme.login.IPhoneCodeModel
import com.dorvarex.callme.login.util.CountryHelper
import tv.athena.annotation.ServiceRegister
import tv.athena.klog.api.KLog
import tv.athena.util.pref.CommonPref
import tv.athena.util.FP

@ServiceRegister(serviceInterface = IPhoneCodeModel::class)
class PhoneCodeModel : IPhoneCodeModel {
    private var phone: String? = null
    /**
     * -1 marks that no code has been set, and savePhoneCode then skips every region write.
     */
    private var code: Int = -1

    override fun setPhoneCode(phone: String, code: Int) {
        this.phone = phone
        this.code = code
    }

    override fun savePhoneCode() {
        val iPhone = phone
        if (!TextUtils.isEmpty(iPhone)) {
            // An empty or null phone leaves any stored number untouched rather than clearing it.
            CommonPref.instance().putString(lastPhoneKey, iPhone!!)
        }
        if (code != -1) {
            //saved with 86, not CN
            CommonPref.instance().putInt(regionCodeKey, code)
            // When CountryHelper is enabled, code 86 is looked up as the string "86". A non-empty
            // result is stored under COUNTRY_CHOSE.
            if (CountryHelper.isEnabled()) {
                val countryCode = CountryHelper.getCountryCode("$code")
                KLog.debug("PhoneCodeModel", "regionCode:%d, countryCode:%s", code, countryCode)
                if (!FP.empty(countryCode)) {
                    CommonPref.instance().putString("COUNTRY_CHOSE", countryCode!!)
                }
            }
        }
    }

    override fun clearPhoneCode() {
        code = -1
        phone = null
    }

    override fun getLastPhone(): String? {
        return CommonPref.instance().getString(lastPhoneKey)
    }

    override fun getCountryCode(): Int {
        // When nothing has been saved, the result is CommonPref's default, not the -1 used in
        // memory.
        return CommonPref.instance().getInt(regionCodeKey)
    }

    companion object {

        /**
         * The stored values live under these fixed key strings, so changing either key loses
         * access to what was saved before.
         */
        private var regionCodeKey = "444a01378b0096e65ea6b8e2c541c8c5"

        private var lastPhoneKey = "9c6bc4f0ebb867687737116975f029dd"
    }

}
