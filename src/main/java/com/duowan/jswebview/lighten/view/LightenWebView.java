/*
 * A WebView that serves page resources from a WebResourceBundle when the bundle holds the
 * requested URL, and pools up to 8 instances for reuse. loadUrl with an http URL runs prepare
 * once; prepare fetches the bundle, sets up the WebSettings and exposes JsBridge to scripts as
 * "lighten". The prepared flag then gates interception and the bridge. An internal WebViewClient
 * is always installed; a client passed to setWebViewClient is only stored and receives each
 * callback. The internal client adds bundle lookup, unblocks images when the page finishes and
 * clears history. destroy pools the view or destroys it, and obtain reuses a pooled view by
 * pointing its context wrapper at the new Activity.
 */
package com.duowan.jswebview.lighten.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.duowan.jswebview.lighten.bundle.WebResourceBundle;
import com.duowan.jswebview.lighten.sdk.LightenWebSDK;
import com.duowan.jswebview.lighten.service.MediaUrlFilter;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

import static com.duowan.jswebview.lighten.sdk.LightenUtils.isHttpUrl;

public class LightenWebView extends WebView {
    /**
     * JavascriptInterface methods run on a background thread, so JsBridge reads this flag across
     * threads.
     */
    volatile boolean prepared = false;
    WebResourceBundle resourceBundle;
    WebViewClient userWebViewClient;

    /**
     * This holds the last http URL passed to loadUrl. Requests for it are never served from the
     * bundle, and once it commits, history is cleared.
     */
    String currentUrl = "";

    @SuppressLint("SetJavaScriptEnabled")
    public synchronized void prepare(String url) {
        // Once prepared, later calls skip setup until recycle clears the flag. The method is
        // synchronized so two callers cannot run setup at the same time.
        if (prepared) return;
        if (null == resourceBundle) {
            // A bundle set through setWebResourceBundle takes precedence over the SDK lookup.
            resourceBundle = LightenWebSDK.get().fetchBundle(url);
        }

        WebSettings webSettings = this.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setJavaScriptEnabled(true);
        this.removeJavascriptInterface("searchBoxJavaBridge_");

        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Network images stay blocked until onPageFinished unblocks them on a prepared view.
        webSettings.setBlockNetworkImage(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);

        File cacheDir = null;
        if (Environment.isExternalStorageEmulated()) {
            cacheDir = getContext().getExternalCacheDir();
        } else {
            cacheDir = getContext().getCacheDir();
        }
        webSettings.setAppCachePath(cacheDir.getPath());
        webSettings.setAppCacheMaxSize(64 * 1024 * 1024);
        // The WebView's own app cache is used only when no bundle was found to serve resources.
        webSettings.setAppCacheEnabled(null == resourceBundle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        addJavascriptInterface(new JsBridge(), "lighten");
        prepared = true;
    }

    final class JsBridge {
        @JavascriptInterface
        public String shouldOverrideMediaUrl(String src) {
            // src is returned unchanged unless the view is prepared, src is http, the media
            // service is alive and the bundle contains src.
            if (!prepared) return src;
            if (!isHttpUrl(src)) return src;
            if (!LightenWebSDK.get().isMediaServiceAlive()) return src;

            String result = src;
            if (null != resourceBundle && resourceBundle.contains(src)) {
                result = resourceBundle.shouldOverrideMediaUrl(src);
            }
            MLog.debug("LightenWebView", "shouldOverrideMediaUrl():" + result);
            return result;
        }
    }

    public LightenWebView(Context context) {
        this(context, null);
    }

    public LightenWebView(Context context, AttributeSet attrs) {
        // Every view built by these constructors has a MutableContextWrapper, which lets recycle
        // and obtain swap the base context later.
        super(context instanceof MutableContextWrapper ? context : new MutableContextWrapper(context), attrs);
        // This calls super directly, because this class's setWebViewClient override only stores a
        // user client.
        super.setWebViewClient(internalWebViewClient);
        super.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void loadUrl(String url) {
        // History is cleared before the first load, or before the first load after a recycle, so
        // back navigation cannot reach pages from the view's previous use.
        if (!prepared) {clearHistory();}
        // A non-http URL neither prepares the view nor changes currentUrl.
        if (isHttpUrl(url)) {this.prepare(url);currentUrl = url;}
        super.loadUrl(url);
    }

    public void setWebResourceBundle(WebResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        // The client is stored, not installed. Passing null returns every callback to the default
        // handling below.
        this.userWebViewClient = webViewClient;
    }

    private WebViewClient internalWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With no user client, an http URL is loaded in this view through loadUrl, which
            // prepares it. Any other URL returns false, so the WebView handles it itself.
            boolean result = false;
            if (null != userWebViewClient) {
                result = userWebViewClient.shouldOverrideUrlLoading(view, url);
            } else if (isHttpUrl(url)) {
                view.loadUrl(url);
                result = true;
            }
            return result;
        }

        @RequiresApi
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            boolean result = false;
            if (null != userWebViewClient) {
                result = userWebViewClient.shouldOverrideUrlLoading(view, request);
            } else if (isHttpUrl(url)) {
                view.loadUrl(url);
                result = true;
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (null != userWebViewClient) {
                userWebViewClient.onPageStarted(view, url, favicon);
            } else {
                super.onPageStarted(view, url, favicon);
            }

            // If prepare found no bundle, the lookup runs again once the page starts. If that also
            // fails, a new bundle is made for this URL; it is not registered with the SDK.
            if (null == resourceBundle && isHttpUrl(url)) {
                resourceBundle = LightenWebSDK.get().fetchBundle(url);
                if (null == resourceBundle) {//must new one for web load resources from network.
                    resourceBundle = new WebResourceBundle(getContext(), url);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (null != userWebViewClient) {
                userWebViewClient.onPageFinished(view, url);
            } else {
                super.onPageFinished(view, url);
            }

            // This undoes the image block set in prepare, and turns on automatic image loading if
            // it was off.
            if (prepared) {
                view.getSettings().setBlockNetworkImage(false);
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (null != userWebViewClient) {
                userWebViewClient.onLoadResource(view, url);
            } else {
                super.onLoadResource(view, url);
            }
        }

        @RequiresApi
        @Override
        public void onPageCommitVisible(WebView view, String url) {
            if (null != userWebViewClient) {
                userWebViewClient.onPageCommitVisible(view, url);
            } else {
                super.onPageCommitVisible(view, url);
            }

            // When the page from loadUrl commits, clearing history makes it the first entry.
            if (url.equals(currentUrl)) view.clearHistory();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Before prepare, returning null lets the WebView load normally, and the user client
            // is not consulted.
            if (!prepared) return null;//不在处理范围的url

            WebResourceResponse response = null;
            if (null != userWebViewClient) {
                response = userWebViewClient.shouldInterceptRequest(view, url);
            }
            if (null != response) return response;

            // The main document, non-http URLs and URLs matched by MediaUrlFilter get default
            // handling.
            if (url.equals(currentUrl) || !isHttpUrl(url) || MediaUrlFilter.shouldFilter(url)) {
                return super.shouldInterceptRequest(view, url);
            }
            response = null;
            // Only URLs the bundle contains are served from it. Everything else goes to the
            // default handler.
            if (null != resourceBundle && resourceBundle.contains(url)) {
                response = resourceBundle.getResponse(url);
            } else {
                response = super.shouldInterceptRequest(view, url);
            }
            return response;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (!prepared) return null;//不在处理范围的url

            String url = request.getUrl().toString();
            WebResourceResponse response = null;
            if (null != userWebViewClient) {
                // This override also asks the user client through its String-URL variant, then
                // passes the full request to super at the end.
                response = userWebViewClient.shouldInterceptRequest(view, url);
            }
            if (null != response) return response;

            if (url.equals(currentUrl) || !isHttpUrl(url) || MediaUrlFilter.shouldFilter(url)) {
                return super.shouldInterceptRequest(view, url);
            }
            response = null;
            if (null != resourceBundle && resourceBundle.contains(url)) {
                response = resourceBundle.getResponse(url);
            } else {
                response = super.shouldInterceptRequest(view, request);
            }
            return response;
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (null != userWebViewClient) {
                userWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @RequiresApi
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (null != userWebViewClient) {
                userWebViewClient.onReceivedError(view, request, error);
            } else {
                super.onReceivedError(view, request, error);
            }
        }

        @RequiresApi
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (null != userWebViewClient) {
                userWebViewClient.onReceivedHttpError(view, request, errorResponse);
            } else {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            if (null != userWebViewClient) {
                userWebViewClient.onFormResubmission(view, dontResend, resend);
            } else {
                super.onFormResubmission(view, dontResend, resend);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (null != userWebViewClient) {
                userWebViewClient.doUpdateVisitedHistory(view, url, isReload);
            } else {
                super.doUpdateVisitedHistory(view, url, isReload);
            }
            // History is cleared for each entry recorded while unprepared or for a non-http URL.
            if (!prepared || !isHttpUrl(url)) view.clearHistory();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (null != userWebViewClient) {
                userWebViewClient.onReceivedSslError(view, handler, error);
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }

        @RequiresApi
        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            if (null != userWebViewClient) {
                userWebViewClient.onReceivedClientCertRequest(view, request);
            } else {
                super.onReceivedClientCertRequest(view, request);
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            if (null != userWebViewClient) {
                userWebViewClient.onReceivedHttpAuthRequest(view, handler, host, realm);
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            if (null != userWebViewClient) {
                return userWebViewClient.shouldOverrideKeyEvent(view, event);
            } else {
                return super.shouldOverrideKeyEvent(view, event);
            }
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            if (null != userWebViewClient) {
                userWebViewClient.onUnhandledKeyEvent(view, event);
            } else {
                super.onUnhandledKeyEvent(view, event);
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            if (null != userWebViewClient) {
                userWebViewClient.onScaleChanged(view, oldScale, newScale);
            } else {
                super.onScaleChanged(view, oldScale, newScale);
            }
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            if (null != userWebViewClient) {
                userWebViewClient.onReceivedLoginRequest(view, realm, account, args);
            } else {
                super.onReceivedLoginRequest(view, realm, account, args);
            }
        }

        @RequiresApi
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (null != userWebViewClient) {
                return userWebViewClient.onRenderProcessGone(view, detail);
            } else {
                return super.onRenderProcessGone(view, detail);
            }
        }
    };

    @Override
    public void destroy() {
        Context context = getContext();
        // Views built by these constructors always carry a MutableContextWrapper, so this path
        // recycles them (a subclass's view is destroyed there, not pooled).
        if (null != context && context instanceof MutableContextWrapper) {
            recycle();
        } else {
            super.destroy();
        }
    }

    private void recycle() {
        // Resetting the flag makes the next loadUrl clear history and run prepare again.
        prepared = false;

        //清空数据
        stopLoading();
        // This only drops the stored user client; the internal client stays installed. Passing
        // null to setWebChromeClient goes to super and removes the default chrome client set in
        // the constructor.
        setWebViewClient(null);
        setWebChromeClient(null);
        setWebResourceBundle(null);
        clearHistory();

        // The view is detached from its parent so a pooled view can be added to a new layout.
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        synchronized (recyclePool) {
            Context context = getContext();
            // An accepted view keeps only the application context, so the pool does not hold an
            // Activity. A subclass's view, which may hold its owner, or one that finds all 8 slots
            // taken, is destroyed and its base context cleared instead.
            if (getClass() == LightenWebView.class && recyclePool.offer(this)) {
                ((MutableContextWrapper)context).setBaseContext(context.getApplicationContext());
            } else {
                super.destroy();
                ((MutableContextWrapper)context).setBaseContext(null);
            }
        }
    }

    /**
     * offer returns false once 8 views are held, and obtain takes them out in first-in, first-out
     * order.
     */
    static final Queue<LightenWebView> recyclePool = new ArrayBlockingQueue<>(8);

    public final static LightenWebView obtain(Activity activity) {
        // A null or finishing Activity throws before the pool is touched.
        if (null == activity || activity.isFinishing()) throw new RuntimeException("activity is not available.");

        synchronized (recyclePool) {
            // A pooled view is reused only by pointing its wrapper at this Activity. Its settings
            // and prepared state were already reset by recycle.
            LightenWebView webView = recyclePool.poll();
            if (null == webView) {
                MutableContextWrapper context = new MutableContextWrapper(activity);
                webView = new LightenWebView(context);
            } else {
                ((MutableContextWrapper) webView.getContext()).setBaseContext(activity);
            }
            return webView;
        }
    }
}
