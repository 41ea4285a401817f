/*
 * Hosts a pull-to-refresh WebView inside a Fragment and drives it from the bundle arguments: a URL
 * or inline HTML to load, plus an int of feature bits that are copied into WebFeatureConfig in
 * onCreateView. The web view is configured in onActivityCreated in a fixed order: features, then
 * the JS bridge, then the page and chrome clients, then the loading dialog, whose flag the feature
 * step sets. Loading starts in onResume, and the page client keeps currentUrl current as the user
 * navigates. Activity results come back through onActivityResult, where some are turned into JSON
 * and sent to the page through window.unifiedResultToWeb. Off-thread work always hops back to the
 * main thread before it touches the WebView.
 */
package com.dorvarex.callme.webview.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.dorvarex.callme.commonresource.dialog.CommonDialog;
import com.dorvarex.callme.framework.util.UrlUtil;
import com.dorvarex.callme.framework.util.UserAgentUtil;
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.dorvarex.callme.webview.R;
import com.dorvarex.callme.webview.UrlFormatter;
import com.dorvarex.callme.webview.api.IJsApiModule;
import com.dorvarex.callme.webview.api.IJsSupportWebApi;
import com.dorvarex.callme.webview.api.IWebViewFragment;
import com.dorvarex.callme.webview.api.IWebViewUIClient;
import com.dorvarex.callme.webview.api.WebFeatureConfig;
import com.dorvarex.callme.webview.jsapi.JsApiModuleRegistry;
import com.dorvarex.callme.webview.jsapi.JsBridge;
import com.dorvarex.callme.webview.title.CommonTitleView;
import com.dorvarex.callme.webview.util.ImageResultUtil;
import com.dorvarex.callme.webview.util.WebViewExecutor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import tv.athena.util.AppContextHolder;
import tv.athena.util.FP;
import tv.athena.util.NetworkChecker;

public class WebViewFragment extends Fragment implements IWebViewFragment {

    /**
     * Exposed to page JavaScript under the name "YYClient", but only when feature bit 1 is set in
     * applyWebViewFeatures.
     */
    class JsActivityBridge {
        /**
         * Captured from getActivity() when the bridge is built, so it is null if the fragment was
         * detached at that moment.
         */
        Activity activity;

        JsActivityBridge(Activity activity) {
            this.activity = activity;
        }

        /**
         * Runs when page script calls YYClient.finishActivity(), and closes the hosting activity
         * together with this fragment.
         */
        @JavascriptInterface
        public void finishActivity() {
            this.activity.finish();
        }
    }

    private static final String TAG = "WebViewFragment";

    /**
     * Read once in onCreate and used from onCreateView and onResume onward, so every factory path
     * must set arguments before the fragment is added.
     */
    private Bundle arguments;
    /**
     * Built once by initWebViewClient and reused, so later re-initialisation, for example after a
     * render process loss, keeps the same handlers.
     */
    private WebViewClient webViewClient;
    /**
     * 是否下拉刷新
     * pullRefreshEnabled 如果想可下拉，setEnablePullRefresh(true)
     */
    private boolean pullRefreshEnabled = false;

    /**
     * 加载URL
     */
    private String currentUrl;
    /**
     * Optional listener that receives title, page start, page finish and URL-override events, and
     * can veto navigation before the fragment's own rules run.
     */
    private IWebViewUIClient uiClient;
    private WebChromeClient chromeClient;
    /**
     * Recreated on every initJsBridge call; modules given to addJsApiModule before
     * onActivityCreated are dropped because this is still null then.
     */
    private JsBridge jsApiBridge;
    /**
     * Passed into the JsBridge constructor, so it must be set through setIJsSupportWebApi before
     * onActivityCreated for the bridge to see it.
     */
    private IJsSupportWebApi jsSupportApi;
    /**
     * If a caller supplies one, initDownloadListener installs it instead of the default, which
     * opens downloads with an ACTION_VIEW intent.
     */
    private DownloadListener downloadListener;
    /**
     * Stored by onShowFileChooser and completed in onActivityResult for request code 2001.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * 接受SSL错误
     */
    private String sslAcceptedHost = null;
    /**
     * Built lazily by showLoadingDialog and reused for later shows.
     */
    private LoadingDialog loadingDialog;
    private CommonTitleView titleView;
    private View dragView;
    private PullToRefreshWebView pullToRefresh;
    /**
     * The refreshable child of the pull-to-refresh widget, not a separately inflated view;
     * onDestroy sets it to null, and most methods return early when it is null.
     */
    private WebView mWebView;
    private View rootView;

    /**
     * 是否显示加载框
     */
    private boolean loadingDialogEnabled = true;
    /**
     * Bound to the main looper so worker-thread results can be posted back to the WebView, which
     * must be used on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only pulling down from the top is handled; the pull-up callback is empty.
     */
    private PullToRefreshBase.OnRefreshListener2<WebView> pullRefreshListener = new PullToRefreshBase.OnRefreshListener2<WebView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<WebView> webView) {
            // When offline, the spinner is ended after 500 ms instead of loading, so the refresh
            // gesture still shows a brief response.
            if (!NetworkChecker.isNetworkAvailable(WebViewFragment.this.getContext())) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishRefresh();

                    }
                }, 500);
            } else {
                // The download listener is cleared during the reload and installed again by
                // initDownloadListener when onPageFinished fires.
                if (mWebView != null) {
                    mWebView.setDownloadListener(null);
                }
                // Reloads currentUrl; loadUrlInternal calls reload() rather than loadUrl when the
                // WebView already shows that address.
                loadUrl(getCurrentUrl());
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

        }

        private void finishRefresh() {
            pullToRefresh.onRefreshComplete();
        }
    };
    /**
     * Final but mutable; onCreateView overwrites its bits from the arguments only when the stored
     * value is non-zero, otherwise its own defaults apply.
     */
    private final WebFeatureConfig webViewFeatures = new WebFeatureConfig();

    /**
     * Keeps both a URL and inline HTML; onResume gives the HTML precedence and loads it on every
     * resume whenever it is not empty.
     */
    public static WebViewFragment newInstanceWithData(String url, String htmlData, WebFeatureConfig webViewFeatures) {

        // The URL is passed through UrlFormatter first and then UrlUtil.normalize before being
        // stored under "load_url".
        String loadUrl = UrlFormatter.format(url);
        WebViewFragment fragment = new WebViewFragment();

        Bundle args = new Bundle();
        loadUrl = UrlUtil.normalize(loadUrl);
        args.putString("load_url", loadUrl);
        args.putString("load_data", htmlData);
        args.putInt("web_view_feature", webViewFeatures.getFeatures());
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Same as newInstanceWithData without HTML, taking the feature bits as a raw int.
     */
    public static WebViewFragment newInstance(String url, int webViewFeatures) {

        String loadUrl = UrlFormatter.format(url);
        WebViewFragment fragment = new WebViewFragment();

        Bundle args = new Bundle();
        loadUrl = UrlUtil.normalize(loadUrl);
        args.putString("load_url", loadUrl);
        args.putInt("web_view_feature", webViewFeatures);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // If the view is rebuilt while an older WebView is still held, that older instance is
        // destroyed before the new one is taken from the layout.
        View rootView = inflater.inflate(R.layout.webview_fragment_extend_mn_web, container, false);

        if (mWebView != null) {
            mWebView.destroy();
        }
        titleView = rootView.findViewById(R.id.commonTitleView);
        dragView = rootView.findViewById(R.id.webview_drag);
        pullToRefresh = rootView.findViewById(R.id.ptr_webview);
        pullToRefresh.setOnRefreshListener(pullRefreshListener);
        mWebView = pullToRefresh.getRefreshableView();

        // A missing key reads as 0, which leaves the defaults of webViewFeatures in place.
        int features = arguments.getInt("web_view_feature");
        if (features != 0) {
            webViewFeatures.setFeatures(features);
        }

        // Pull-to-refresh is switched off here when setEnablePullRefresh(true) was not called
        // before the view was created; enablePullRefresh can change it later.
        if (!pullRefreshEnabled) {
            pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        this.rootView = rootView;

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After recreation, the saved address and pull flag win over the arguments; a missing pull
        // flag reads as true, so the mode is left unchanged.
        if (savedInstanceState != null) {
            currentUrl = UrlUtil.normalize(savedInstanceState.getString("current_url"));
            pullRefreshEnabled = savedInstanceState.getBoolean("WEB_VIEW_PULL", true);
            if (!pullRefreshEnabled) {
                pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }

        // Order matters: applyWebViewFeatures sets loadingDialogEnabled, which is checked below,
        // and the bridge and clients must be attached before onResume starts the first load.
        applyWebViewFeatures();
        initJsBridge();
        initWebViewClient();
        initChromeClient();

        if (loadingDialogEnabled) {
            showLoadingDialog();
        }
    }

    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {

        // The WebView is resumed before the base class and before any load is started.
        mWebView.onResume();
        super.onResume();
        // Inline HTML wins on every resume and the URL branch is skipped entirely.
        String html = arguments.getString("load_data");
        if (!FP.empty(html)) {
            loadHtmlData(html);
            return;
        }

        // Prefers the address already tracked by the page client, falling back to the "load_url"
        // argument.
        String url = "";
        if (getCurrentUrl() != null) {
            url = getCurrentUrl();
        } else {
            url = arguments.getString("load_url");
        }

        // When currentUrl was already set, url equals it and the method returns, so a load happens
        // here only while currentUrl is still null, and returning from pause does not reload the
        // page.
        if (url.equals(currentUrl)) {
            return;
        }

        // When "request_header" is present, the page is loaded only if the map is non-null and
        // non-empty; otherwise nothing is loaded on this path.
        if (arguments.containsKey("request_header")) {
            HashMap<String, String> headers = (HashMap<String, String>) arguments.getSerializable("request_header");
            if (headers != null && !headers.isEmpty()) {
                loadUrl(url, headers);
            }
        } else {
            loadUrl(url);
        }

    }

    @Override
    public void onPause() {
        if (mWebView == null) {
            return;
        }
        super.onPause();

        // Pauses the WebView's own processing while the fragment is not in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onPause();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the address the WebView actually shows, which onActivityCreated reads back into
        // currentUrl.
        outState.putString("current_url", mWebView.getUrl());
        outState.putBoolean("WEB_VIEW_PULL", pullRefreshEnabled);
    }

    /**
     * Request codes are dispatched in order: 7100 reloads, 7200 calls the page's reshPart(), 2001
     * completes the file chooser, and then any code from 6101 to 6899 goes to the picture handler
     * while every other code goes to handleOtherActivityResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 7100) {
            loadUrl(currentUrl);
            return;
        }
        // 刷新web
        if (requestCode == 7200) {
            if (mWebView != null) {
                // evaluateJavascript exists only from KitKat; older releases run the script
                // through a javascript: URL, and the newer path falls back to that form if it
                // throws.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWebView.loadUrl("javascript:reshPart()");
                } else {
                    try {
                        mWebView.evaluateJavascript("javascript:reshPart()", null);
                    } catch (Exception e) {
                        KLog.error(TAG, "", e);
                        mWebView.loadUrl("javascript:reshPart()");
                    }
                }
            }
            return;
        }
        // A cancelled or empty pick delivers an array holding one null Uri instead of no array.
        if (requestCode == 2001) {
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(new Uri[]{result});
            }
        }
        // Code 2001 also reaches this branch after the file chooser is answered, and so does every
        // code outside 6101 to 6899; handleOtherActivityResult ignores those whose result is not
        // RESULT_OK with data.
        if (requestCode > 6100 && requestCode < 6900) {
            handlePictureResult(requestCode, resultCode, data);
        } else {
            handleOtherActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root view is detached from its parent so it can be released once the fragment's view
        // is gone.
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * Teardown order: hide the dialog, drop the refresh listener, remove the "YYClient" object and
     * download listener, detach the WebView from its parent, then release the bridge and destroy
     * the WebView, and finally null the field so later calls return early.
     */
    @Override
    public void onDestroy() {

        if (loadingDialogEnabled) {
            hideLoading();
        }

        if (pullToRefresh != null) {
            pullToRefresh.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2<WebView>) null);
        }

        if (mWebView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mWebView.removeJavascriptInterface("YYClient");
            }
            mWebView.setDownloadListener(null);
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            // Throwable is caught so a failure in release or destroy still lets super.onDestroy
            // run.
            try {
                jsApiBridge.release();
                mWebView.destroy();
            } catch (Throwable e) {
                KLog.warn(TAG, "webview destroy error!!!", e);
            }
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void setEnablePullRefresh(boolean pullRefresh) {
        this.pullRefreshEnabled = pullRefresh;
    }

    @Override
    public void setWebViewUIClient(IWebViewUIClient uiClient) {
        this.uiClient = uiClient;
    }

    @Override
    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * An empty URL shows a toast instead of loading; otherwise it is normalised and passed to
     * loadUrlInternal, which also updates currentUrl.
     */
    @Override
    public void loadUrl(String url) {
        if (mWebView == null) {
            return;
        }

        if (FP.empty(url)) {
            Toast.makeText(AppContextHolder.getAppContext(), getString(R.string.url_empty), Toast.LENGTH_LONG).show();
            return;
        }
        url = UrlUtil.normalize(url);
        loadUrlInternal(url);
    }

    /**
     * Same checks as loadUrl, but a URL that differs from the shown page is loaded with the given
     * extra request headers.
     */
    @Override
    public void loadUrl(String url, HashMap<String, String> header) {
        if (mWebView == null) {
            return;
        }

        if (FP.empty(url)) {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.url_empty), Toast.LENGTH_LONG).show();
            return;
        }
        url = UrlUtil.normalize(url);
        loadUrlWithHeaders(url, header);
    }

    /**
     * Runs script through evaluateJavascript and passes the result to the callback; if that call
     * throws, the same string is loaded as a URL instead, and the callback then receives nothing.
     */
    @Override
    public void loadJavaScript(String javaScript, ValueCallback<String> spanFromZone) {
        if (mWebView != null) {
            try {
                mWebView.evaluateJavascript(javaScript, spanFromZone);
            } catch (Exception e) {
                KLog.error(TAG, "", e);
                KLog.info(TAG, "switch to call loadUrl");
                mWebView.loadUrl(javaScript);
            }
        }
    }

    /**
     * Has no effect before onActivityCreated, because jsApiBridge is created there.
     */
    @Override
    public void addJsApiModule(IJsApiModule jsApiModule) {
        if (jsApiBridge != null) {
            jsApiBridge.addModule(jsApiModule);
        }
    }

    /**
     * Objects added this way are visible to page script from the next page load onward.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public void addJsInterface(Object object, String name) {
        if (mWebView == null) {
            return;
        }
        mWebView.addJavascriptInterface(object, name);
    }

    /**
     * Needs onCreateView to have run, since it uses pullToRefresh directly.
     */
    @Override
    public void enablePullRefresh(boolean enable) {
        if (enable) {
            pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public void setIJsSupportWebApi(IJsSupportWebApi jsSupportApi) {
        this.jsSupportApi = jsSupportApi;
    }

    /**
     * Builds a fresh bridge, adds every module registered in JsApiModuleRegistry, and exposes it
     * to script as "AndroidJSInterfaceV2"; a later call replaces the earlier object under that
     * name.
     */
    private void initJsBridge() {
        if (mWebView == null) {
            return;
        }
        jsApiBridge = new JsBridge(mWebView, jsSupportApi);
        Map<String, IJsApiModule> moduleMap = JsApiModuleRegistry.INSTANCE.getModules();
        if ((moduleMap != null) && (moduleMap.size() > 0)) {
            for (Map.Entry<String, IJsApiModule> entry : moduleMap.entrySet()) {
                jsApiBridge.addModule(entry.getValue());
            }
        }
        mWebView.addJavascriptInterface(jsApiBridge, "AndroidJSInterfaceV2");
    }

    protected void initChromeClient() {
        if (mWebView == null) {
            return;
        }
        // Created once and reused on later calls, so uiClient is read when each event arrives
        // rather than when the client is built.
        if (chromeClient == null) {
            chromeClient = new WebChromeClient() {

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    if (uiClient != null) {
                        uiClient.onReceivedTitle(view, title);
                    }
                    super.onReceivedTitle(view, title);
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // Keeps the page's callback so onActivityResult can deliver the picked file
                    // for request code 2001.
                    WebViewFragment.this.filePathCallback = filePathCallback;
                    return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }
            };
        }
        mWebView.setWebChromeClient(chromeClient);
    }

    protected void initWebViewClient() {
        if (mWebView == null) {
            return;
        }
        if (webViewClient == null) {
            webViewClient = new WebViewClient() {

                // A certificate error is accepted without asking when its host equals the host the
                // user last confirmed; any other host gets a blocking dialog where Cancel clears
                // the remembered host and Continue stores it.
                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    KLog.warn(TAG, "onReceivedSslError error=" + error);
                    // Only the host is compared, so accepting one page accepts errors from any
                    // path on the same host for the life of this fragment.
                    final String host = Uri.parse(error.getUrl()).getHost();
                    if (host != null && host.equals(sslAcceptedHost)) {
                        handler.proceed();
                    } else {
                        // The dialog can only be shown while the fragment is attached to an
                        // activity.
                        if (getActivity() != null) {
                            new CommonDialog.Builder()
                                    .setContent("The current web site certificate is illegal or contains errors, whether it is trusted and continues to visit?")
                                    .setCancel("Cancel")
                                    .setConfirm("Continue")
                                    .setCancelable(false)
                                    .setOnCancelListener(new CommonDialog.Builder.OnCancelListener() {
                                        @Override
                                        public void onCancel() {
                                            sslAcceptedHost = null;
                                            KLog.info("WVJSBridgeClient", "onReceivedSslError onCancel");
                                            handler.cancel();
                                        }
                                    })
                                    .setOnConfirmListener(new CommonDialog.Builder.OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            KLog.info("WVJSBridgeClient", "onReceivedSslError onOk");
                                            // 接受证书后，同一站点之后的证书错误都会接受
                                            sslAcceptedHost = host;
                                            // Remembers this host for later errors before letting
                                            // the current load continue.
                                            handler.proceed();
                                        }
                                    }).build().show(getActivity());
                        }

                    }
                }

                // Marks the end of a load: images blocked by loadUrlInternal are unblocked, the
                // refresh spinner stops, the download listener is installed, and the loading
                // dialog is hidden.
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (uiClient != null) {
                        uiClient.onPageFinished(view, url);
                    }
                    super.onPageFinished(view, url);

                    if (mWebView != null) {
                        mWebView.getSettings().setBlockNetworkImage(false);
                    }

                    if (pullToRefresh != null) {
                        pullToRefresh.onRefreshComplete();
                    }

                    initDownloadListener();
                    if (loadingDialogEnabled) {
                        hideLoading();
                    }
                }

                // uiClient gets the first say; if it returns true, the fragment does nothing more.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    if (uiClient != null) {
                        boolean ret = uiClient.shouldOverrideUrlLoading(view, url);
                        if (ret) {
                            return true;
                        }
                    }

                    if (!FP.empty(url) && url.startsWith("http")) {
                        currentUrl = url;
                    }

                    if (view != null && !FP.empty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                        view.loadUrl(url);
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if (uiClient != null) {
                        uiClient.onPageStarted(view, url, favicon);
                    }
                    super.onPageStarted(view, url, favicon);

                    if (url != null && !url.contains("file://")) {
                        currentUrl = url;
                    }

                }

                // Returning true for Back means the WebView does not handle the key and leaves it
                // to the host activity.
                @Override
                public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return super.shouldOverrideKeyEvent(view, event);
                }

                // Returning true tells the system the app has handled the lost renderer; the same
                // WebView is set up again and reloads currentUrl.
                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    applyWebViewFeatures();
                    initJsBridge();
                    initWebViewClient();
                    initChromeClient();
                    mWebView.loadUrl(currentUrl);
                    return true;
                }
            };
        }
        mWebView.setWebViewClient(webViewClient);
    }

    /**
     * Installed after each finished page, using the caller's listener when one was given through
     * setDownloadListener.
     */
    protected void initDownloadListener() {
        if (mWebView == null) {
            return;
        }
        if (downloadListener == null) {
            downloadListener = new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                    KLog.info(TAG, "url=" + url);
                    KLog.info(TAG, "userAgent=" + userAgent);
                    KLog.info(TAG, "contentDisposition=" + contentDisposition);
                    KLog.info(TAG, "mimetype=" + mimetype);
                    KLog.info(TAG, "contentLength=" + contentLength);

                    // The download is handed to whatever app can view the URL; when no activity
                    // resolves the intent, a toast reports the failure.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (getActivity() != null) {
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            KLog.info(TAG, "can not found activity by this intent:" + intent);
                            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
        }
        mWebView.setDownloadListener(downloadListener);
    }

    /**
     * Apply webview according to webview settings.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void applyWebViewFeatures() {

        // Each feature bit is mapped in turn: 32 enables the loading dialog, 16 makes the
        // background transparent, 1 enables JavaScript and "YYClient", 2 picks default caching
        // over no cache, 4 clears form data, 8 clears history, and 64 swallows long presses.
        if (mWebView == null) {
            KLog.warn(TAG, "warnning: fail apply webview feature, target webview is null.");
            return;
        }

        // This must run before onActivityCreated checks loadingDialogEnabled, or the dialog would
        // follow the field's initial value instead of the feature bits.
        if (webViewFeatures.hasFeature(32)) {
            loadingDialogEnabled = true;
        } else {
            loadingDialogEnabled = false;
        }
        if (webViewFeatures.hasFeature(16)) {
            mWebView.setBackgroundColor(0);  // 设置背景色
            if (mWebView.getBackground() != null) {
                mWebView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
            }
        }

        try {
            // Errors from adding the interface or toggling JavaScript are caught and logged, so
            // the remaining settings still get applied.
            if (webViewFeatures.hasFeature(1)) {  // 设置启用js
                mWebView.addJavascriptInterface(new JsActivityBridge(getActivity()), "YYClient");
                mWebView.getSettings().setJavaScriptEnabled(true);
            } else {
                mWebView.getSettings().setJavaScriptEnabled(false);
            }
        } catch (Throwable e) {
            KLog.info(TAG, "", e);
        }

        if (webViewFeatures.hasFeature(2)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
            }
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        if (webViewFeatures.hasFeature(4)) {
            mWebView.clearFormData();
        }

        if (webViewFeatures.hasFeature(8)) {
            mWebView.clearHistory();
        }

        if (webViewFeatures.hasFeature(64)) {// 设置长按监听器
            if (mWebView instanceof View) {
                mWebView.setOnLongClickListener(v -> consumeLongClick(v));
            }
        }

        // These settings are applied whatever the feature bits: no zoom controls, wide viewport,
        // DOM storage, and mixed content in compatibility mode from Lollipop on.
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Appends the shared user agent to the current string; each call appends again, so running
        // this twice, as after a lost renderer, gives "base extra extra".
        if (!FP.empty(UserAgentUtil.getUserAgent())) {
            String userAgent = mWebView.getSettings().getUserAgentString() + " " + UserAgentUtil.getUserAgent();
            KLog.debug("", "agent: " + userAgent);
            mWebView.getSettings().setUserAgentString(userAgent); // 设置好UserAgent
        }
    }

    @Override
    public void showLoadingDialog() {
        // No dialog is shown while the activity is missing, destroyed or finishing.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder()
                    .text(getString(R.string.loading))
                    .canceledOnTouchOutside(true)
                    .build();
        }
        KLog.debug(TAG, "showLoadingDialog");

        // Checking first keeps a second show from stacking another dialog when a load starts while
        // one is already visible.
        if (!isLoadingDialogShowing()) {
            loadingDialog.show(WebViewFragment.this);
        }
    }

    /**
     * Returns false when the dialog was never built or has no underlying Dialog yet.
     */
    private boolean isLoadingDialogShowing() {
        if (loadingDialog == null || loadingDialog.getDialog() == null) {
            return false;
        }
        return loadingDialog.getDialog().isShowing();
    }

    @Override
    public void hideLoading() {


        // Only dismissed when visible, so calling this repeatedly from onPageFinished and
        // onDestroy does nothing extra.
        if (isLoadingDialogShowing()) {
            loadingDialog.dismissDialog();
        }

        KLog.debug(TAG, "hideLoading");
    }

    /**
     * 加载url，与当前页面相同时刷新
     *
     * @param url 请求
     */
    private void loadUrlInternal(String url) {
        if (mWebView == null) {
            return;
        }
        // Network images stay blocked until onPageFinished unblocks them. For example, with
        // currentUrl X and a WebView showing X or X#/, reload() is called; for any other address,
        // loadUrl(X) is used.
        currentUrl = url;
        mWebView.getSettings().setBlockNetworkImage(true);

        boolean historyUrlSame = mWebView.getUrl() != null
                && (currentUrl.equals(mWebView.getUrl()) || mWebView.getUrl().equals(currentUrl + "#/"));
        if (historyUrlSame) {
            mWebView.reload();
        } else {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Same reload-or-load rule as loadUrlInternal; only a fresh load sends the headers, while
     * reload() sends none of them.
     */
    private void loadUrlWithHeaders(String url, HashMap<String, String> headers) {
        if (mWebView == null) {
            return;
        }
        currentUrl = url;
        mWebView.getSettings().setBlockNetworkImage(true);

        boolean historyUrlSame = mWebView.getUrl() != null
                && (currentUrl.equals(mWebView.getUrl()) || mWebView.getUrl().equals(currentUrl + "#/"));
        if (historyUrlSame) {
            mWebView.reload();
        } else {
            mWebView.loadUrl(url, headers);
        }
    }

    /**
     * currentUrl is left unchanged, and network images stay blocked until onPageFinished.
     */
    private void loadHtmlData(String htmlData) {
        if (mWebView == null) {
            return;
        }
        mWebView.getSettings().setBlockNetworkImage(true);

        mWebView.loadData(htmlData, "text/html", "utf-8");
    }

    private String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * 处理图片选择结果
     *
     * @param requestCode 请求
     * @param resultCode  成功或者失败
     * @param data        图片或者null
     */
    private void handlePictureResult(final int requestCode, final int resultCode, final Intent data) {

        // The WebView is checked first because this can run after onDestroy has cleared it.
        if (mWebView == null) {
            return;
        }

        // 取消和失败
        if (resultCode == 0 || data == null) {
            // resultCode 0 is RESULT_CANCELED; a cancel or a missing intent reports type 0 with
            // code 2 and an empty data array, for example
            // unifiedResultToWeb('0','{"code":2,"message":"","data":[]}').
            String js = String.format("javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}", 0, 2, "", "[]");
            KLog.info(TAG, "[handlePictureTaker].[cancel]");
            mWebView.loadUrl(js);
            return;
        }


        final String imagePath[];
        final int type;
        // 6101 and 6103 read an array of paths, while 6102 reads a single path and wraps it; for
        // example, 6102 gives type 2 with a one-element array. Any other code in range gives type
        // 0 and no paths, which later reports code 2.
        switch (requestCode) {
            case 6101:
                type = 1;
                imagePath = data.getStringArrayExtra("portrait_clip_key");
                break;
            case 6102:
                type = 2;
                final String retrieveImgPath = data.getStringExtra("portrait_clip_key");
                imagePath = new String[]{retrieveImgPath};
                break;
            case 6103:
                type = 3;
                imagePath = data.getStringArrayExtra("portrait_clip_key");
                break;
            default:
                type = 0;
                imagePath = new String[0];
                break;
        }
        // The JSON is built on WebViewExecutor so the image work stays off the main thread.
        WebViewExecutor.getInstance().execute(() -> {
            postPictureResult(imagePath, type);
        }, 0);
    }

    /**
     * 处理返回的图片结果
     *
     * @param idArrays 缩略图 路径
     * @param finalI   回传类型
     */
    private void postPictureResult(final String[] idArrays, final int finalI) {
        final String jsonData;
        final int retCode;
        // No paths means code 2; otherwise the paths are turned into JSON by ImageResultUtil and
        // reported with code 1.
        if (FP.empty(idArrays)) {
            retCode = 2;//设置为error
            jsonData = "";
        } else {
            jsonData = ImageResultUtil.buildImagesJson(idArrays);
            retCode = 1;//设置为成功
        }


        // The result is posted to the main looper because the WebView may only be used on the UI
        // thread.
        if (mainHandler != null) {
            mainHandler.post(() -> sendPictureResultToWeb(finalI, retCode, jsonData));
        }
    }

    /**
     * 回传数据
     */
    private void sendPictureResultToWeb(int type, int retCode, String jsonData) {
        if (mWebView != null) {

            // jsonData is inserted as the raw value of the data field, and the try/catch keeps a
            // missing or throwing page function from breaking anything beyond a console log.
            String js = String.format("javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}", type, retCode, "", jsonData);
            KLog.info(TAG, "[handlePictureTaker].type=" + type + ",len=" + js.length());
            mWebView.loadUrl(js);
        }
    }

    /**
     * 处理其他返回结果
     */
    private void handleOtherActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Only successful results with an intent go on to the worker thread.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        WebViewExecutor.getInstance().execute(() -> {
            handleImageResult(requestCode, data);
        }, 0);
    }

    /**
     * 处理其他图片返回结果
     */
    private void handleImageResult(final int requestCode, final Intent data) {

        String jsonData = null;
        int type = 0;

        // Maps request codes to result types: 2010 gives 3 and 2011 gives 2, both reading path
        // arrays; 3010 gives 4 and 3011 gives 5. Codes not listed keep type 0 and null JSON, which
        // sendImageResultToWeb never sends.
        switch (requestCode) {
            case 2010: {
                type = 3;
                final String[] imageIds = data.getStringArrayExtra("portrait_clip_key");
                jsonData = buildThumbnailJson(imageIds);
                break;
            }
            case 2011: {
                type = 2;
                final String[] retrieveImgPaths = data.getStringArrayExtra("portrait_clip_key");
                final String[] uploadPath = retrieveImgPaths;
                jsonData = buildThumbnailJson(uploadPath);
                break;
            }
            case 3010: {
                type = 4;
                final String[] uploadPath = new String[]{};
                jsonData = buildThumbnailJson(uploadPath);
                break;
            }
            case 3011: {
                type = 5;
                final String[] uploadPath = new String[]{};
                jsonData = buildThumbnailJson(uploadPath);
                break;
            }
            default:
                break;
        }

        // The final local copies let the lambda capture values that the switch assigned.
        if (mainHandler != null) {
            String finalJsonData = jsonData;
            int finalType = type;
            mainHandler.post(() -> sendImageResultToWeb(finalJsonData, finalType));
        }
    }

    /**
     * 回传数据
     */
    private void sendImageResultToWeb(String jsonData, int type) {
        // Nothing is sent when the JSON is empty, when the WebView is gone, or when the type is 0.
        if (!FP.empty(jsonData) && mWebView != null) {

            if (type == 0) {
                return;
            }
            // The JSON array is placed inside a single-quoted string and parsed on the page with
            // JSON.parse.
            String js = String.format("javascript:try{window.unifiedResultToWeb('%s',JSON.parse('%s'));}catch(e){if(console)console.log(e)}", type, jsonData);
            KLog.info(TAG, "" + type + ",len=" + js.length());
            mWebView.loadUrl(js);
        }
    }

    /**
     * Builds one JSON object per path with ImageResultUtil and skips nulls; for example, three
     * paths with one failure give an array of two. It returns null when the input is null or
     * empty, or when no object could be built.
     */
    private String buildThumbnailJson(final String[] imagePaths) {
        if (imagePaths != null && imagePaths.length > 0) {
            JSONArray imgSizeJOSN = new JSONArray();
            JSONObject jsonObject = null;
            for (int i = 0; i < imagePaths.length; i++) {
                jsonObject = ImageResultUtil.buildImageJson(imagePaths[i]);
                if (jsonObject != null) {
                    imgSizeJOSN.put(jsonObject);
                }
            }

            if (imgSizeJOSN.length() > 0) {
                KLog.info("handleThumbnailRetToWeb", "[ReturnBase64ImgToWeb].imgSizes=" + imgSizeJOSN.length());
                return imgSizeJOSN.toString();
            }
        }

        return null;
    }

    public CommonTitleView getTitleView() {
        return titleView;
    }

    /**
     * Returning true consumes the long press, so the WebView's default long-press handling does
     * not run.
     */
    private static boolean consumeLongClick(View v) {
        return true;
    }

    /**
     * Lets callers holding only the IWebViewFragment interface get this Fragment to add to a
     * transaction.
     */
    @Override
    public Fragment getWebViewFragment() {
        return this;
    }
}
