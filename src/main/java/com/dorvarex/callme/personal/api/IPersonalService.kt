/*
 * Contract for registering URL providers, opening a profile by uid, and returning the agreement,
 * privacy policy and terms URLs.
 */
package com.dorvarex.callme.personal.api

import android.app.Activity

interface IPersonalService {
    fun addUrlProvider()
    fun toProfile(act: Activity, uid: Long)
    fun getUserAgreementUrl(): String
    fun getPrivacyPolicyUrl(): String
    fun getUserTermsUrl(): String
}
