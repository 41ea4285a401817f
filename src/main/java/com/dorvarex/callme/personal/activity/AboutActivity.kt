/*
 * Shows an about screen with four tappable rows and a version line. The back row closes the
 * activity. The privacy, agreement and terms rows each open a web view at a URL taken from
 * UrlProvider. initViews does all of this wiring once, and onCreate calls it after setContentView
 * so the views it looks up exist.
 */
package com.dorvarex.callme.personal.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.impl.UrlProvider
import com.dorvarex.callme.webview.api.IWebViewService
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.VersionUtil

class AboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.personal_activity_about)
        initViews()
    }

    private  fun initViews(){
        this.findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        this.findViewById<LinearLayout>(R.id.ll_privacy).setOnClickListener {
            // The web view service is looked up again on each tap, and if ServiceAxis returns null
            // the tap does nothing.
            ServiceAxis.getService(IWebViewService::class.java)?.apply {
                toJSSupportedWebView(this@AboutActivity, UrlProvider.privacyPolicyUrl)
            }
        }
        this.findViewById<LinearLayout>(R.id.ll_agreement).setOnClickListener {
            ServiceAxis.getService(IWebViewService::class.java)?.apply {
                toJSSupportedWebView(this@AboutActivity,  UrlProvider.userAgreementUrl)
            }
        }
        this.findViewById<LinearLayout>(R.id.ll_terms).setOnClickListener {
            ServiceAxis.getService(IWebViewService::class.java)?.apply {
                toJSSupportedWebView(this@AboutActivity, UrlProvider.userTermsUrl)
            }
        }
        // Its getVersionName() fills the single argument of str_about_version_name.
        val versionInfo = VersionUtil.getLocalVersion(this@AboutActivity)
        this.findViewById<TextView>(R.id.tv_version).text =
            String.format(getString(R.string.str_about_version_name), versionInfo.getVersionName())
    }



}
