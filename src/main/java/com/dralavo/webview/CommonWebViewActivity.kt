/*
 * Shows a web page in an in-app WebView with a title bar and a loading view. The url and title
 * come from intent extras: they are copied into fields on creation and rechecked in isDataValid.
 * initListener then sets up the WebView, sets the title, shows loading, builds the shared header
 * map and loads the page. Every load, including the switch to the bundled error page, goes through
 * loadUrl, so the same headers and the current user id go with it. Links go to the app router
 * first, and only http-style links stay in the WebView.
 */
package com.dralavo.webview

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate

import com.ai.fly.base.ILoadingView
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.widget.ActivityLoadingView
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.login.LoginService
import com.ai.fly.utils.AppInfoUtil
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.util.PreferenceUtils
import com.dralavo.router.RouterNavigator

import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.JvmField

/**
 * WebView 页面
 *
 */
@Route(path = "/web/interweb")
class CommonWebViewActivity : BizBaseActivity(), View.OnClickListener {

    companion object

    /**
     * Filled from the "url" extra by injection in onCreate; isDataValid replaces it when the extra
     * is non-empty.
     */
    @Autowired(name = "url")
    @JvmField
    var url: String? = null

    @Autowired(name = "title")
    @JvmField
    var title: String? = null

    private var currentUrl: String? = null

    /**
     * Request headers sent with every loadUrl call; setupCustomHeaders must run before the first
     * loadUrl, or the lateinit access throws.
     */
    private lateinit var customHeaders: MutableMap<String, String> 

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so this process-wide flag already holds while the superclass
        // runs.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
    }

    protected override fun createLoadingView(): ILoadingView {
        return ActivityLoadingView(this)
    }

    protected override fun getLayoutId(): Int {
        return R.layout.common_webview_activity
    }

    protected override fun isDataValid(): Boolean {
        val url = intent.getStringExtra("url")
        if (!TextUtils.isEmpty(url)) {
            this.url = url
        }
        return !TextUtils.isEmpty(this.url)
    }

    protected override fun initListener(savedInstanceState: Bundle?) {
        val mWebView = findViewById<WebView>(R.id.mWebView)
        configureWebSettings(mWebView)
        initWebViewClient()
        var title = intent.getStringExtra("title")
        // Uses the extra first, then the injected field, then an empty string.
        findViewById<TextView>(R.id.mTitleTv).text = title ?: this.title ?: ""
        showLoading()
        setupCustomHeaders()
        loadUrl(url)
    }

    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.mBtnBackIv)) {
            finish()
        }
    }

    private fun loadUrl(url: String?) {
        if (url == null) return
        currentUrl = url
        // The user id is written on every load, so a login change since the last load is picked
        // up; LoginService must be registered or the !! throws.
        val service = ComponentRegistry.getComponent(LoginService::class.java)!!
        customHeaders["dw-uid"] = service.getUid().toString()
        findViewById<WebView>(R.id.mWebView).loadUrl(currentUrl, customHeaders)
    }
    private fun setupCustomHeaders() {
        // Each call builds a new map, so running this again drops any dw-uid left by an earlier
        // load.
        customHeaders = ConcurrentHashMap()
        customHeaders["dw-version"] = AppInfoUtil.getVersionName()
        customHeaders["dw-version-code"] = AppInfoUtil.getVersionCodeString()
        customHeaders["dw-os"] = "adr"
        customHeaders["dw-country"] = ComponentRegistry.getComponent(CommonService::class.java)!!.getCountry()
        customHeaders["dw-sys-country"] = AppInfoUtil.loadSysCountry()
        customHeaders["dw-language"] = ComponentRegistry.getComponent(CommonService::class.java)!!.getLanguage()
        customHeaders["dw-appname"] = ComponentRegistry.getComponent(CommonService::class.java)!!.getAppName()
        customHeaders["dw-deviceid"] = AppInfoUtil.getHdid2()
        customHeaders["dw-machaine"] = ComponentRegistry.getComponent(CommonService::class.java)!!.getDeviceModel()
        customHeaders["dw-sys-version"] = AppInfoUtil.getSdkVersion()

        customHeaders["Dw-Ua"] = AppInfoUtil.getUserAgent()
        customHeaders ["dw-user-language"] = PreferenceUtils.getString(R.string.pre_key_language_code, "")

    }

    private fun initWebViewClient() {
        val mWebViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                hideLoading()
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                // Reloads through loadUrl so the bundled error page gets the same headers and
                // becomes currentUrl.
                loadUrl("file:///android_asset/web_error.html")
            }

            override fun shouldOverrideKeyEvent(v: WebView?, event: KeyEvent?): Boolean {
                // Returning true for the back key keeps the WebView from handling it, so the key
                // goes to the activity.
                return (event != null && event.keyCode == KeyEvent.KEYCODE_BACK
                        || super.shouldOverrideKeyEvent(v, event))
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                // When the app router can open the link, returning true stops the WebView from
                // loading it.
                if(RouterNavigator.open(this@CommonWebViewActivity,url,true)){
                    return true
                }

                // The "http" check also matches "https". Only these links fall through to the
                // default, which lets the WebView load them. Any other scheme the router does not
                // take, such as tel:123, returns true and is not loaded.
                if (url != null && (url.startsWith("http") || url.startsWith("https"))) {
                    currentUrl = url
                    return super.shouldOverrideUrlLoading(view, url)
                }

                return true
            }
        }
        findViewById<WebView>(R.id.mWebView).webViewClient = mWebViewClient
    }

    private fun configureWebSettings(mWebView: WebView) {
        mWebView.settings.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // This setting exists only from Lollipop on; compatibility mode lets an https page
                // load some http subresources.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            loadWithOverviewMode = true
            useWideViewPort = true

            javaScriptEnabled = true
            domStorageEnabled = true
            displayZoomControls = false
            builtInZoomControls = false

            // Fixed at 100 percent, so system font scaling does not resize the page text.
            textZoom = 100

            allowFileAccess = true
            loadsImagesAutomatically = true

        }
    }

}
