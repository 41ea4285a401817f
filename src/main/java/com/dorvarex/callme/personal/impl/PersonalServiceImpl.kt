/*
 * Backs IPersonalService: profile navigation goes to PersonalActivity, and the three URL getters
 * read whatever UrlProvider currently holds. Until addUrlProvider registers UrlProvider with
 * EnvListenerRegistry, no environment callback can reach it, so the getters return its initial
 * values.
 */
package com.dorvarex.callme.personal.impl

import android.app.Activity
import com.dorvarex.callme.framework.setting.EnvListenerRegistry
import com.dorvarex.callme.personal.activity.PersonalActivity
import com.dorvarex.callme.personal.api.IPersonalService
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IPersonalService::class)
class PersonalServiceImpl : IPersonalService {

    override fun toProfile(act: Activity, uid: Long) {
        PersonalActivity.launch(act, uid)
    }

    override fun addUrlProvider() {
        EnvListenerRegistry.addListener(UrlProvider)
    }

    override fun getUserAgreementUrl(): String {
        return UrlProvider.userAgreementUrl
    }

    override fun getPrivacyPolicyUrl(): String {
        return UrlProvider.privacyPolicyUrl
    }

    override fun getUserTermsUrl(): String {
        return UrlProvider.userTermsUrl
    }

}
