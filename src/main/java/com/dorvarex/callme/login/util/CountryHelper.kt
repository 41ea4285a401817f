package com.dorvarex.callme.login.util

import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale
import tv.athena.util.pref.CommonPref

/**
 * The countries a phone can log in from: ISO code, English name and dialling code, sorted by name. The list for
 * the picker has a header row (empty code, the letter as name) before each initial.
 */
object CountryHelper {

    class CountryInfo(val code: String, val englishName: String, val numberCode: String)

    @Volatile
    private var countries: List<CountryInfo> = emptyList()

    fun isLoaded(): Boolean = countries.isNotEmpty()

    /** Whether dialling codes can be mapped to countries (the country list is loaded). */
    fun isEnabled(): Boolean = isLoaded()

    /** The ISO code of the first country with this dialling code, such as "IN" for "91". */
    fun getCountryCode(numberCode: String): String? = countries.firstOrNull { it.numberCode == numberCode }?.code

    fun load(): Boolean {
        val util = PhoneNumberUtil.getInstance()
        countries = util.supportedRegions.map {
            CountryInfo(it, Locale("", it).getDisplayCountry(Locale.ENGLISH), util.getCountryCodeForRegion(it).toString())
        }.sortedBy { it.englishName }
        return isLoaded()
    }

    /** The country of an ISO code, such as "IN". */
    fun getCountryInfo(code: String): CountryInfo? = countries.firstOrNull { it.code.equals(code, true) }

    /** Keeps the country of a dialling code as the user's chosen country. */
    fun saveCountryCode(numberCode: String) {
        countries.firstOrNull { it.numberCode == numberCode }?.let {
            CommonPref.instance!!.putString("COUNTRY_CHOSE", it.code)
        }
    }

    fun getCountryList(): List<CountryInfo> {
        val list = ArrayList<CountryInfo>()
        for (c in countries) {
            val letter = c.englishName.take(1).uppercase(Locale.ENGLISH)
            if (list.lastOrNull()?.englishName?.take(1)?.uppercase(Locale.ENGLISH) != letter) {
                list.add(CountryInfo("", letter, ""))
            }
            list.add(c)
        }
        return list
    }
}
