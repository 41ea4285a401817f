package tv.athena.thirdparty.impl.instagram

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.impl.web.R

/**
 * Instagram's OAuth page in a web view: the user signs in there, and Instagram sends the page to the app's redirect
 * address with a code (or an error). The code goes to the [InstagramRequest] with the token request to make; closing
 * the screen before that cancels. The app's Instagram client id, secret and redirect address are the strings
 * instagram_client_id, instagram_client_secret and instagram_redirect_uri.
 */
class InstagramAuthActivity : AeFragmentActivity() {
    private var request: InstagramRequest? = null
    private var toolbarCallback: AuthToolbarCallback? = null
    private var answered = false
    private lateinit var webView: WebView

    interface AuthToolbarCallback {
        fun onSetupToolbar(parentView: ViewGroup, backClickListener: View.OnClickListener, clearAuthClickListener: View.OnClickListener): View

        fun cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        request = pendingRequest
        toolbarCallback = pendingToolbar
        pendingRequest = null
        pendingToolbar = null

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        toolbarCallback?.onSetupToolbar(root, View.OnClickListener { finish() }, View.OnClickListener { clearAuth() })
            ?.let { root.addView(it) }
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = onPageUrl(url)

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                onPageUrl(request.url.toString())
        }
        root.addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        webView.loadUrl(authorizeUrl())
    }

    private fun redirectUri() = getString(R.string.instagram_redirect_uri)

    private fun authorizeUrl(): String = Uri.parse("$oauthHost/oauth/authorize/").buildUpon()
        .appendQueryParameter("client_id", getString(R.string.instagram_client_id))
        .appendQueryParameter("redirect_uri", redirectUri())
        .appendQueryParameter("response_type", "code")
        .build().toString()

    /** The redirect back to the app ends the screen with Instagram's answer; other pages load as usual. */
    private fun onPageUrl(url: String): Boolean {
        if (!url.startsWith(redirectUri())) {
            return false
        }
        answered = true
        val code = Uri.parse(url).getQueryParameter("code")
        val tokenUrl = "$oauthHost/oauth/access_token"
        if (code.isNullOrEmpty()) {
            request?.requestAccessToken(false, tokenUrl, emptyMap())
        } else {
            request?.requestAccessToken(true, tokenUrl, mapOf(
                "client_id" to getString(R.string.instagram_client_id),
                "client_secret" to getString(R.string.instagram_client_secret),
                "grant_type" to "authorization_code",
                "redirect_uri" to redirectUri(),
                "code" to code
            ))
        }
        finish()
        return true
    }

    /** Signs out of Instagram in this web view (its cookies) and shows the sign-in page again. */
    private fun clearAuth() {
        CookieManager.getInstance().removeAllCookies(null)
        webView.loadUrl(authorizeUrl())
    }

    override fun onDestroy() {
        if (isChangingConfigurations) {
            pendingRequest = request
            pendingToolbar = toolbarCallback
        } else if (!answered) {
            toolbarCallback?.cancel()
        }
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        /** Where Instagram's OAuth pages and token exchange are; a run may point it at another host. */
        @JvmStatic
        var oauthHost = "https://api.instagram.com"

        private var pendingRequest: InstagramRequest? = null
        private var pendingToolbar: AuthToolbarCallback? = null

        /** The request and toolbar are objects, so they reach the screen through these fields, not the intent. */
        @JvmStatic
        fun start(activity: AeFragmentActivity, request: InstagramRequest, toolbarCallback: AuthToolbarCallback) {
            pendingRequest = request
            pendingToolbar = toolbarCallback
            activity.startActivity(android.content.Intent(activity, InstagramAuthActivity::class.java))
        }
    }
}
