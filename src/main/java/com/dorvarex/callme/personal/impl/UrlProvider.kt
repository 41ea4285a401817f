/*
 * Holds the privacy policy, user agreement and terms URLs and swaps them when the environment
 * listener reports a change. onProduct restores the values the fields start with, while onTest and
 * onDevelop differ from that set only in the agreement URL.
 */
package com.dorvarex.callme.personal.impl

import com.dorvarex.callme.framework.setting.OnEnvChangeListener
import tv.athena.klog.api.KLog

/**
 * A single shared instance: PersonalServiceImpl's getters read these fields and the environment
 * callbacks overwrite them, so a getter returns the values for whichever environment was reported
 * last.
 */
internal object UrlProvider : OnEnvChangeListener {

    private var policyUrl = "http://www.app-home.example/article/policy" //隐私政策
    val privacyPolicyUrl: String
        get() = policyUrl

    private var agreementUrl = "http://m.mobile-site.example/article/agreement" //服务协议
    val userAgreementUrl: String
        get() = agreementUrl

    private var termsUrl = "http://www.app-home.example/article/Terms"
    val userTermsUrl: String
        get() = termsUrl

    override fun onTest() {
        KLog.info("UrlProvider", "onTest")
        policyUrl = "http://www.app-home.example/article/policy"
        agreementUrl = "http://m-test.mobile-site.example/article/agreement"
        termsUrl = "http://www.app-home.example/article/Terms"
    }

    override fun onProduct() {
        KLog.info("UrlProvider", "onProduct")
        policyUrl = "http://www.app-home.example/article/policy"
        agreementUrl = "http://m.mobile-site.example/article/agreement"
        termsUrl = "http://www.app-home.example/article/Terms"
    }

    override fun onDevelop() {
        KLog.info("UrlProvider", "onDevelop")
        policyUrl = "http://www.app-home.example/article/policy"
        agreementUrl = "http://m-test.mobile-site.example/article/agreement"
        termsUrl = "http://www.app-home.example/article/Terms"
    }

}
