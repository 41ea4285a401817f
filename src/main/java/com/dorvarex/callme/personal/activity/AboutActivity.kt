package com.dorvarex.callme.personal.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.impl.UrlProvider
import com.dorvarex.callme.webview.api.IWebViewService
import tv.athena.util.v

class AboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.personal_activity_about)
        initViews()
    }

    private  fun initViews(){
        this.findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        this.findViewById<LinearLayout>(R.id.ll_privacy).setOnClickListener {
            // If the lookup returns null, the click does nothing.
            tv.athena.core.axis.a.a(IWebViewService::class.java)?.apply {
                toJSSupportedWebView(this@AboutActivity, UrlProvider.privacyPolicyUrl)
            }
        }
        this.findViewById<LinearLayout>(R.id.ll_agreement).setOnClickListener {
            tv.athena.core.axis.a.a(IWebViewService::class.java)?.apply {
                toJSSupportedWebView(this@AboutActivity,  UrlProvider.userAgreementUrl)
            }
        }
        this.findViewById<LinearLayout>(R.id.ll_terms).setOnClickListener {
            tv.athena.core.axis.a.a(IWebViewService::class.java)?.apply {
                toJSSupportedWebView(this@AboutActivity, UrlProvider.userTermsUrl)
            }
        }
        // Its a() fills the single argument of str_about_version_name.
        val versionInfo = v.a(this@AboutActivity)
        this.findViewById<TextView>(R.id.tv_version).text =
            String.format(getString(R.string.str_about_version_name), versionInfo.a())
    }



}
