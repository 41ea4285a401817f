/*
 * Hosts a pull-to-refresh WebView inside a fragment and connects it to a JavaScript bridge, a
 * chain of URL interceptors, a progress overlay, a file picker and login events. Setup runs in
 * onCreateView on a fresh start, or in onActivityCreated after a restore. initApiChannel builds
 * the navigation client that setupWebView then installs, and setupWebView registers the JS modules
 * and the chrome client. Loads go through loadUrlWithCheck and loadUrl, which keep currentUrl;
 * FragmentWebViewClient also updates currentUrl from navigation callbacks and passes page events
 * on to the callback holders. Picture and image results are processed on a worker thread and
 * posted back to the page as JavaScript calls on the main looper.
 */
package com.duowan.jswebview.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.TextHelper;
import com.duowan.basesdk.util.thread.ThreadManager;
import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.baseui.basecomponent.BusEventBinder;
import com.duowan.baseui.utils.ToastHelper;
import com.duowan.jswebview.R;
import com.duowan.jswebview.business.module.JsModuleProvider;
import com.duowan.jswebview.json.JsonHelper;
import com.duowan.jswebview.url.UrlUtil;
import com.duowan.jswebview.web.client.AppClient;
import com.duowan.jswebview.web.client.BrowserClient;
import com.duowan.jswebview.web.client.CommonWebViewClient;
import com.duowan.jswebview.web.client.HostNothingClient;
import com.duowan.jswebview.web.client.SchemeNothingClient;
import com.duowan.jswebview.web.js.bridge.ApiChannel;
import com.duowan.jswebview.web.js.bridge.NavigationHost;
import com.duowan.jswebview.web.js.module.CallbackModule;
import com.duowan.jswebview.web.js.module.JsModule;
import com.duowan.jswebview.web.js.module.ModuleRegistry;
import com.duowan.jswebview.web.js.module.UiModule;
import com.duowan.jswebview.web.model.DownloadInfo;
import com.duowan.jswebview.web.model.ViewModel;
import com.duowan.jswebview.web.ui.WebUiCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.Base64Utils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yymobile.core.ent.event.LoginFailEvent;
import com.yymobile.core.ent.event.LoginSucceedEvent;
import com.yymobile.core.ent.event.LogoutEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewFragment extends BaseFragment implements WebViewHost, WebContainer, PageHost {

    /**
     * Taken from the pull-to-refresh view in onCreateView and set to null after destroy in
     * onDestroy; most methods return early while it is null.
     */
    WebView webView;
    public String url;
    /**
     * Last URL treated as loaded. loadUrl sets it before loading, the navigation client updates it
     * on override, page start and page finish, and it is saved under current_url.
     */
    private String currentUrl;
    WebViewFragment.BackListener backListener;
    PageFinishedListener pageFinishedListener;
    /**
     * Pages can ask for a native load by navigating to this prefix followed by the target URL;
     * shouldOverrideUrlLoading strips the prefix before any filtering.
     */
    final String clientLoadUrlPrefix = "objc://clientLoadUrl/";
    /**
     * Holds the fragment arguments once onCreate has run. It stays an empty bundle when no
     * arguments were set, so its lookups return false, zero or null.
     */
    private Bundle mBundle = new Bundle();
    private PullToRefreshWebView pullRefreshView;
    private View rootView;
    /**
     * Head of a singly linked chain of URL interceptors built by addClient; it stays null until a
     * filter yields a known client type.
     */
    private CommonWebViewClient clientChain;
    private FeatureFlags features = new FeatureFlags();
    /**
     * Set from the feedappid query parameter by parseQueryFilters; it becomes null when that
     * parameter is absent.
     */
    private String mAppId = "";
    private View progressView = null;
    private View dragView = null;
    private ApiChannel apiChannel;
    private FragmentWebViewClient bridgeClient;
    private NavigationHost.ChromeHelper chromeClient;
    private JsBridgeInterface jsInterface = null;
    /**
     * Set by onReceivedError and cleared on each loadUrl; while set, onPageFinished does not mark
     * the page refreshable.
     */
    private boolean pageError = false;
    private boolean canRefresh = false;
    private boolean pullEnabled = true;
    /**
     * True after a restore from saved state, until the first picture or image result is cached by
     * cacheUploadResult, which clears it.
     */
    private boolean restoringState = false;
    private ChromeClientAdapter chromeClientCallbacks;
    private SecondaryCallbacks secondaryCallbacks;
    private WebViewCallback pageListener;
    private boolean downloadEnabled = true;
    private boolean cacheEnabled = true;
    /**
     * Makes getWebView expose the WebView only between onCreateView and onDestroyView.
     */
    private boolean webViewReady;
    /**
     * Set by the page through uiCallback.onReloadChanged; when true, onResume forces a reload.
     */
    private boolean reloadOnResume = false;
    /**
     * String key/value store shared with page script through moduleCallback and saved under
     * web_cache in onSaveInstanceState.
     */
    private Bundle webCache = null;
    private EventBinder eventBinder2;
    /**
     * Modules that replace same-named ones when the JS interface is first built; they are released
     * and dropped in onDestroy.
     */
    private ConcurrentHashMap<String, JsModule> pendingModules;
    // Callbacks registered from JS, keyed by event id.
    private Map<String,JsModule.JsCallback> callbackMap;
    

    private PullToRefreshBase.OnRefreshListener2<WebView> refreshListener = new PullToRefreshBase.OnRefreshListener2<WebView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
            // With no network, no reload is issued. The spinner is just stopped after 500 ms so
            // the pull gesture still ends.
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                boolean pageLoaded = canRefresh;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullRefreshView.onRefreshComplete();
                    }
                }, 500);
            } else {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("WebViewFragment", "jdoe, WebViewClient onPullDownToRefresh url = " + currentUrl +
                            ", this = " + this);
                }

                if (webView != null) {
                    // The download listener is detached for the reload and attached again in
                    // onPageFinished when downloads are enabled.
                    webView.setDownloadListener(null);
                }

                // Forced, so the page reloads even though the URL equals currentUrl.
                loadUrlWithCheck(getCurrentUrl(), true);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

        }
    };

    public void setPageFinishedListener(PageFinishedListener pageFinishedListener) {
        this.pageFinishedListener = pageFinishedListener;
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public void setPullEnabled(boolean enabled) {
        this.pullEnabled = enabled;
    }

    /**
     * Visible variant of newInstance.
     */
    public static WebViewFragment createFragment(String url, boolean isTransparent) {
        return newInstance(url, isTransparent, false);
    }

    /**
     * Stores the HTTPS-converted URL under load_url, together with the transparency and visibility
     * flags; onCreate copies these arguments into mBundle for onCreateView to read.
     */
    public static WebViewFragment newInstance(String url, boolean isTransparent, boolean isInvisible) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("load_url", UrlUtil.convertToHttps(url));
        bundle.putBoolean("is_tran", isTransparent);
        bundle.putBoolean("is_invisible", isInvisible);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Hides the container view with id dialog_webview_fragment and removes the fragment with
     * commitAllowingStateLoss, so removal does not fail after the activity has saved its state. If
     * the container is not found, nothing is hidden or removed.
     */
    public static void hideFragment(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        View fragmentRoot = activity.findViewById(R.id.dialog_webview_fragment);
        if (fragmentRoot != null) {
            fragmentRoot.setVisibility(View.GONE);
            if (fragment.isAdded()) {
                activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MLog.info("WebViewFragment", "jdoe, this = " + this + ", onCreate");
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mBundle = bundle;
        // Fallback target read from the url argument; onResume uses it only when neither
        // currentUrl nor load_url is set.
        url = bundle.getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mn_fragment_web, container, false);
        // A recreated view gets a new WebView from the layout, so any earlier one is destroyed
        // first.
        if (webView != null) {
            webView.destroy();
        }
        dragView = root.findViewById(R.id.webview_drag);
        pullRefreshView = (PullToRefreshWebView) root.findViewById(R.id.ptr_webview);
        pullRefreshView.setOnRefreshListener(refreshListener);
        // Applies a setPullEnabled(false) call made before the view existed.
        if (!pullEnabled) {
            pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        webView = pullRefreshView.getRefreshableView();
        // Transparent mode clears the WebView background colour and, when a background drawable
        // exists, its alpha too, so the host shows through.
        if (mBundle.getBoolean("is_tran")) {
            webView.setBackgroundColor(Color.TRANSPARENT);
            if (webView.getBackground() == null) {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("WebViewFragment", "rroe getBackground=null");
                }
            } else {
                webView.getBackground().setAlpha(0);
            }
        }
        // Only logs available memory; any failure is logged and ignored.
        try {
            ActivityManager activityManager = (ActivityManager)this.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(outInfo);
            long availMem = outInfo.availMem;
            MLog.info("WebViewFragment", "oncreateview the current memory left:" + availMem);
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        }catch (Exception e) {
            MLog.error("WebViewFragment", "webviewfragment setWebContentsDebuggingEnabled is error, error message is:" + e.getMessage());
        }
        webViewReady = true;
        progressView = root.findViewById(R.id.progress);
        String oriUrl = mBundle.getString("load_url");
        String endUrl = UrlUtil.convertToHttps(oriUrl);
        MLog.info("WebViewFragment", "jdoe, this = " + this + ", oncreateview ,url = " + endUrl);
        // A webview_feature argument replaces the default feature flags before setupWebView
        // applies them.
        if (mBundle.containsKey("webview_feature")) {
            features.setFeatures(mBundle.getInt("webview_feature"));
        }
        // Fresh start only; after a restore, onActivityCreated rebuilds the channel and settings.
        // initApiChannel must run first because setupWebView installs the bridgeClient it creates.
        // The user agent steps run last, so the selfDefUA suffix comes before the fixed token.
        if (savedInstanceState == null) {
            try {
                initApiChannel(endUrl);
                setupWebView();
                parseQueryFilters(endUrl);
                applyUserAgentFromUrl(endUrl);
                appendIsodaUserAgent();
            } catch (Exception e) {
                MLog.error("WebViewFragment", e);
            }
        }
        boolean isInvisible = mBundle.getBoolean("is_invisible");
        if (isInvisible) {
            root.setVisibility(View.INVISIBLE);
        }
        // A HostActivity is told about this fragment each time the view is created.
        if (getActivity() instanceof HostActivity) {
            ((HostActivity) getActivity()).attachFragment(this);
        }
        rootView = root;
        return root;
    }

    /**
     * Appends the selfDefUA query value directly to the current user agent, with no separator. An
     * absent or empty value leaves the user agent unchanged.
     */
    private void applyUserAgentFromUrl(String endUrl) {
        if (TextHelper.isEmptyString(endUrl)) {
            return;
        }
        Uri uri = Uri.parse(endUrl);
        if (uri != null) {
            String extraagent = uri.getQueryParameter("selfDefUA");
            if (!TextUtils.isEmpty(extraagent)) {
                String ua = webView.getSettings().getUserAgentString();
                ua = ua + extraagent;
                webView.getSettings().setUserAgentString(ua);
            }
        }
    }

    /**
     * Adds a fixed space-separated token to the user agent; because it runs after
     * applyUserAgentFromUrl, this token ends up last.
     */
    private void appendIsodaUserAgent() {
        String ua = webView.getSettings().getUserAgentString();
        ua = ua + " isoda";
        webView.getSettings().setUserAgentString(ua);
    }

    /**
     * Null-safe, so callers can ask about history before the view exists or after it is destroyed.
     */
    public boolean canGoBack() {
        if (null == webView) {
            return false;
        }
        return webView.canGoBack();
    }

    public void goBack() {
        if (null == webView) {
            return;
        }
        webView.goBack();
    }

    /**
     * Routes downloads through DownloadHandler, which hands the URL to another app.
     */
    public void enableDownloadListener() {
        if (webView != null) {
            webView.setDownloadListener(new DownloadHandler());
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // There is no animation without chrome callbacks. When secondaryCallbacks is present, its
        // result replaces the chrome callbacks' result.
        if (chromeClientCallbacks == null) {
            return null;
        }
        Animation animation = chromeClientCallbacks.createAnimation(transit, enter, nextAnim);
        if (secondaryCallbacks != null) {
            animation = secondaryCallbacks.createAnimation(transit, enter, nextAnim);
        }
        return animation;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restore path: brings back the cache and the URL, then repeats the setup that
        // onCreateView skipped because a saved state was present. The raw saved URL, not the
        // converted one, is passed to initApiChannel.
        if (savedInstanceState != null) {
            restoringState = true;
            webCache = savedInstanceState.getBundle("web_cache");
            String url = savedInstanceState.getString("current_url");
            currentUrl = UrlUtil.convertToHttps(url);
            MLog.info("WebViewFragment", "jdoe, WebViewFragment savedInstanceState not null, this = " + this +
                    ", url = " + url + ", activity = " + getActivity());
            initApiChannel(url);
            setupWebView();

            // Below Honeycomb the page is reloaded here explicitly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                loadUrlWithCheck(url, true);
            }
            // The saved pull flag overrides whatever setPullEnabled set.
            pullEnabled = savedInstanceState.getBoolean("WEB_VIEW_PULL", true);
            if (!pullEnabled) {
                pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
        // Both callback holders learn that the view is ready, on fresh starts and restores alike.
        if (chromeClientCallbacks != null) {
            chromeClientCallbacks.onViewReady(getView());
        }
        if (secondaryCallbacks != null) {
            secondaryCallbacks.onViewReady(getView());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones onActivityCreated reads back; web_cache is written only when
        // something has been cached.
        outState.putString("current_url", currentUrl);
        outState.putBoolean("WEB_VIEW_PULL", pullEnabled);
        if (webCache != null) {
            outState.putBundle("web_cache", webCache);
        }
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose("WebViewFragment", "jdoe, onSaveInstanceState = " + currentUrl + ", this = " + this);
        }
    }

    @Override
    public void onDestroy() {
        MLog.info("mdoe", "WebViewFragment onDestroy start");
        // Teardown order: the JS interface and modules first, then the refresh listener, then the
        // WebView is unhooked, removed from its parent and destroyed, and finally the API channel
        // and navigation client are released.
        if (jsInterface != null) {
            jsInterface.release();
        }
        jsInterface = null;
        releaseModules();
        
        if (pullRefreshView != null) {
            pullRefreshView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2<WebView>)null);
        }

        if (webView != null) {
            NavigationHost.removeJsInterface(webView, "YYClient");
            webView.setDownloadListener(null);
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }

        if (apiChannel != null) {
            apiChannel.unregisterEvents();
            apiChannel.release();
            apiChannel = null;
        }
        if (bridgeClient != null) {
            bridgeClient.destroy();
        }
        // Detaches the root view from any parent that still holds it.
        if (rootView != null && !(rootView.getParent() == null) && (rootView.getParent() instanceof ViewGroup)) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroy();

        MLog.info("mdoe", "WebViewFragment onDestroy end");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        if (webView == null) {
            return;
        }

        // If the page registered a callback under event id 1, it is invoked on every resume,
        // before the WebView resumes. The argument is the text '{"eventId":1}', with the single
        // quotes included.
        if(!FP.empty(callbackMap)){
            if(callbackMap.containsKey("1")){
                JsModule.JsCallback task = callbackMap.get("1");
                if(task != null){
                    MLog.info("WebViewFragment", "[invokeCallback].eventId=1");
                    task.invokeCallback(String.format("'{\"eventId\":%d}'", 1));
                }
            }
        }

        // WebView.onResume undoes the webView.onPause issued in onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            MLog.info("mdoe", "WebViewFragment onResume");
            webView.onResume();
        }
        super.onResume();
        // The target URL falls back from currentUrl to the load_url argument, then to the url
        // field.
        String url = null;
        if (this.getCurrentUrl()!=null) {
            url = this.getCurrentUrl();
        }else {
            url = mBundle.getString("load_url");

        }
        if (url == null) {
            url = this.url;
        }
        // A reload-on-resume request from the page forces a load. The unforced call below loads
        // only when the converted URL differs from currentUrl.
        if (reloadOnResume) {
            loadUrlWithCheck(url, true);
        }
        // Without load_sharpGirls, the URL is loaded when it differs from currentUrl; with that
        // flag, only when load_position is 0.
        if (!mBundle.getBoolean("load_sharpGirls")) {
            MLog.info("jdoe", "WebViewFragment setUrl");
            loadUrlWithCheck(url, false);
        } else if (mBundle.getInt("load_position") == 0) {
            loadUrlWithCheck(url, false);
        }

        // Tells the page it became visible by calling onBridgeEvent with type onViewDidAppearEvent
        // through a javascript: URL. The try/catch inside the script keeps a page that lacks the
        // bridge object from raising an error.
        try{
            JSONObject json = new JSONObject();
            json.put("type", "onViewDidAppearEvent");
            String invokeStr = String.format("javascript:try{window.YYApiCore.invokeWebMethod('%s',%s)}catch(e){if(console)console.log(e)}", "onBridgeEvent", json);
            MLog.info("WebViewFragment", "onViewDidAppearEvent invokeStr:" + invokeStr);
            webView.loadUrl(invokeStr);
        }catch(Exception e) {
            MLog.error("WebViewFragment","onViewDidAppearEvent error=" + e.getMessage());
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPause() {
        if (webView == null) {
            return;
        }
        super.onPause();
        // Pauses the WebView's own processing while the fragment is not in front.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("mdoe", "WebViewFragment onPause");
            }
            webView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        // Releases the JS interface and hides the WebView from getWebView, then detaches the root
        // view and unbinds the bus events bound in onViewCreated.
        releaseJsInterface();
        webViewReady = false;
        super.onDestroyView();
        if (rootView != null && !(rootView.getParent() == null) && (rootView.getParent() instanceof ViewGroup)) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        if (eventBinder2 != null) {
            eventBinder2.unBindEvent();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri result;
        // Request code 7100 reloads currentUrl without the duplicate check and returns.
        if (requestCode == 7100) {
            loadUrl(currentUrl);
            return;
        } else if (requestCode == 7200) {
            if (webView != null) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    webView.loadUrl("javascript:reshPart()");
                } else {
                    try {
                        webView.evaluateJavascript("javascript:reshPart()", null);
                    } catch (Exception e) {
                        MLog.error("WebViewFragment", e);
                        MLog.info("WebViewFragment", "switch to call loadUrl");
                        webView.loadUrl("javascript:reshPart()");
                    }
                }
            }
            return;
        } else if (requestCode == 2001) {
            result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            MLog.info("WebViewFragment", "jdoe, requestCode = " + requestCode + ", result = " + result);
            if (chromeClientCallbacks != null && chromeClientCallbacks.getUploadCallback() != null) {
                chromeClientCallbacks.getUploadCallback().onReceiveValue(result);
            }
        }

        // Request codes between 6100 and 6900 belong to the picture taker.
        if (requestCode > 6100 && requestCode < 6900) {
            handlePictureResult(requestCode, resultCode, data);
        } else {
            // Every other code goes to handleImagePickResult, which acts only on 2010, 2011, 3010
            // and 3011.
            handleImagePickResult(requestCode, resultCode, data);
        }
    }

    /**
     * Maps a picture-taker result to a type and a list of paths, builds the JSON on a worker
     * thread and calls unifiedResultToWeb on the main thread. Code 6101 gives type 1 with a path
     * array, 6102 type 2 with one path, 6103 type 3 with an array, and any other code type 0 with
     * no paths. The result code is 1 when there are paths and 2 when there are none.
     */
    private void handlePictureResult(int request, int result, final Intent data) {
        if (webView == null) {
            return;
        }
        int type = 3;
        if (result != Activity.RESULT_CANCELED && data != null) {
            String[] paths;
            switch (request) {
                case 6101:
                    paths = data.getStringArrayExtra("portrait_clip_key");
                    type = 1;
                    break;
                case 6102:
                    paths = new String[]{data.getStringExtra("portrait_clip_key")};
                    type = 2;
                    break;
                case 6103:
                    paths = data.getStringArrayExtra("portrait_clip_key");
                    break;
                default:
                    paths = new String[0];
                    type = 0;
                    break;
            }
            final String[] clipPaths = paths;
            final int pictureType = type;
            // A delay of 0 still moves the JSON work off the caller; the result reaches the
            // WebView only through mHandler on the main looper.
            ThreadManager.getInstance().scheduledDelayed(new Runnable() {
                @Override
                public void run() {
                    final String pictureArr;
                    final int resultCode;

                    if (FP.empty(clipPaths)) {
                        pictureArr = "[]";
                        resultCode = 2;
                    } else {
                        pictureArr = JsonHelper.toJsonString(clipPaths);
                        resultCode = 1;
                    }
                    // After a restore the page may not be listening yet, so the first result is
                    // also cached, where the page can fetch it through getCache.
                    if (restoringState) {
                        cacheUploadResult(clipPaths, pictureType);
                    }
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (webView != null) {
                                    String invokeStr = String.format("javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}", pictureType, resultCode, "", pictureArr);
                                    MLog.info("WebViewFragment","[handlePictureTaker].type=" + pictureType + ",len=" + invokeStr.length());
                                    webView.loadUrl(invokeStr);
                                }
                            }
                        });
                    }
                }
            }, 0);
        } else {
            // Cancelled or data-less results are reported at once as
            // unifiedResultToWeb('0','{"code":2,"message":"","data":[]}').
            String invokeStr = String.format("javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}", 0, 2, "", "[]");
            MLog.info("WebViewFragment", "[handlePictureTaker].[cancel]");
            webView.loadUrl(invokeStr);
        }
    }
    /**
     * Clears restoringState so that only the first result after a restore is cached, then stores
     * {"type":t,"uris":[{"uri":p},...]} under android_client_uris_cache. An empty path list leaves
     * the cache unchanged. getCache hands this entry out once and then removes it.
     */
    private void cacheUploadResult(String[] clipPaths, int type) {
        restoringState = false;
       
        if (webCache == null) {
            webCache = new Bundle();
        }
        try {
            if (!FP.empty(clipPaths)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", type);
                JSONArray array = new JSONArray();
                for (int i = 0; i < clipPaths.length; i++) {
                    JSONObject item = new JSONObject();
                    item.put("uri", clipPaths[i]);
                    array.put(item);
                }
                jsonObject.put("uris", array);
                webCache.putString("android_client_uris_cache", jsonObject.toString());
            }
        } catch (Throwable t) {
            MLog.error("WebViewFragment", "[SetClientCache].t=" + t);
        }
    }

    /**
     * Handles only successful results that carry data. On a worker thread the chosen paths become
     * base64 thumbnails: 2010 and 2011 read a path array (types 3 and 2), and 3010 and 3011 read a
     * single path (types 4 and 5). Other codes leave the type at 0, so nothing is sent. The page
     * receives unifiedResultToWeb(type, JSON.parse(array)) on the main thread, and only when at
     * least one thumbnail was built.
     */
    private void handleImagePickResult(final int request, int result, final Intent data) {
        if (result != Activity.RESULT_OK || null == data) {
            return;
        }

        ThreadManager.getInstance().scheduledDelayed(new Runnable() {
            @Override
            public void run() {                    
                String infoStr = null;
                int infoType = 0;
                switch (request) {
                    case 2010: {
                        String[] results = data.getStringArrayExtra("portrait_clip_key");
                        infoStr = buildThumbnailArray(results);
                        infoType = 3;
                        if (restoringState) {
                            cacheUploadResult(results, infoType);
                        }
                        break;
                    }
                    case 2011: {
                        String[] results = data.getStringArrayExtra("portrait_clip_key");
                        infoStr = buildThumbnailArray(results);
                        infoType = 2;
                        if (restoringState) {
                            cacheUploadResult(results, infoType);
                        }
                        break;
                    }
                    case 3010: {
                        String[] results = new String[]{data.getStringExtra("portrait_clip_key")};
                        infoStr = buildThumbnailArray(results);
                        infoType = 4;
                        if (restoringState) {
                            cacheUploadResult(results, infoType);
                        }
                        break;
                    }
                    case 3011: {
                        String[] results = new String[]{data.getStringExtra("portrait_clip_key")};
                        infoStr = buildThumbnailArray(results);
                        infoType = 5;
                        if (restoringState) {
                            cacheUploadResult(results, infoType);
                        }
                        break;
                    }
                    default:
                        break;
                }
                final String pictureArr = infoStr;
                final int type = infoType;
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!FP.empty(pictureArr) && webView != null && type != 0) {
                                String invokeStr = String.format("javascript:try{window.unifiedResultToWeb('%s',JSON.parse('%s'));}catch(e){if(console)console.log(e)}", type, pictureArr);
                                MLog.info("WebViewFragment", "[base64ImageToWeb].type=" + type + ",len=" + invokeStr.length());
                                webView.loadUrl(invokeStr);
                            }
                        }
                    });
                }
            }
        },0);
    }

    /**
     * Returns {localFileName, thumbnail}, where thumbnail is a micro-size video frame encoded as
     * NO_WRAP base64 PNG. Returns null for an empty path, when no frame can be extracted, or on
     * any error; the bitmap is recycled on both the success and the error path.
     */
    public static JSONObject getVideoThumbnailJson(String videoholder) {
        if (FP.empty(videoholder)) {
            MLog.warn("handleVideoThumbnailToBase64", "[ReturnBase64ImgToWeb].videoPath is null");
            return null;
        }
        Bitmap bitmap = null;
        ByteArrayOutputStream out = null;

        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(videoholder, MediaStore.Video.Thumbnails.MICRO_KIND);
            if (bitmap != null) {
                JSONObject objJson = new JSONObject();
                out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                String base64Img = Base64Utils.encodeToString(out.toByteArray(), Base64.NO_WRAP);
                objJson.put("localFileName", videoholder);
                objJson.put("thumbnail", base64Img);
                out.flush();
                out.close();
                bitmap.recycle();
                return objJson;
            }
        } catch (Throwable t) {
            MLog.error("handleVideoThumbnailRetToWeb", "[handleVideoThumbnailRetToWeb].t=" + t + ",videoPath" + videoholder);
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    MLog.error("handleVideoThumbnailRetToWeb", "[handleVideoThumbnailRetToWeb].e=" + e);
                }
            }
        }
        return null;
    }
    /**
     * Decodes the image at reduced size and returns {thumbnail, localFileName} with the encoded
     * bytes in base64. Returns null for an empty path, or when anything fails before the object is
     * built.
     */
    public static JSONObject getImageThumbnailJson(String imgholder) {
        if (FP.empty(imgholder)) {
            MLog.warn("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].imgPath is null");
            return null;
        }

        String base64Img = null;
        Bitmap bitmap = null;
        ByteArrayOutputStream out = null;
        JSONObject objJson = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions; no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(imgholder, options);
            options.inJustDecodeBounds = false;
            MLog.info("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img origin" + "  w=" + options.outWidth + ",h=" + options.outHeight);
            int imgMinWidth = 96;
            int imgMinHeight = 96;
            int inSampleSize = 0;
            // The sample size is the smaller of the two ratios to 96 px, and at least 1. Example:
            // 1920x1080 gives ratios 20 and 11, so inSampleSize is 11 (the decoder may round it
            // down to a power of two). An 80x80 image gives 0, which becomes 1.
            int widthRatio = options.outWidth / imgMinWidth;
            int heightRatio = options.outHeight / imgMinHeight;
            inSampleSize = widthRatio < heightRatio ? widthRatio : heightRatio;
            inSampleSize = inSampleSize > 0 ? inSampleSize : 1;
            options.inSampleSize = inSampleSize;

            out = new ByteArrayOutputStream();
            bitmap = BitmapFactory.decodeFile(imgholder, options);
            // The suffix test is case-sensitive, so a name ending in JPG is encoded as PNG.
            if (imgholder.endsWith("jpg") || imgholder.endsWith("jpeg")) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            base64Img = Base64Utils.encodeToString(out.toByteArray(), Base64.NO_WRAP);

            MLog.info("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img now w=" + options.outWidth + ",h=" + options.outHeight + ",inSampleSize=" + options.inSampleSize + ",base64Img.size=" + base64Img.length() + ",base64Img=" + base64Img.substring(0, 50));
            objJson = new JSONObject();
            objJson.put("thumbnail", base64Img);
            objJson.put("localFileName", imgholder);
            out.close();
            bitmap.recycle();
        } catch (Throwable t) {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    MLog.error("handleThumbnailRetToWeb", "[handleThumbnailRetToWeb].IOException=" + e.getMessage());
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
            MLog.error("handleThumbnailRetToWeb", "[handleThumbnailRetToWeb].e=" + t + ",imgs=" + imgholder);
        }
        return objJson;
    }
    /**
     * Paths whose thumbnail fails are skipped. Returns null for null or empty input, or when no
     * thumbnail succeeded, and the caller then sends nothing to the page.
     */
    private String buildThumbnailArray(String[] imgPaths) {
        if (imgPaths != null && imgPaths.length > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < imgPaths.length; i++) {
                String imgPath = imgPaths[i];
                JSONObject objJson = getImageThumbnailJson(imgPath);
                if (objJson != null) {
                    array.put(objJson);
                }
            }
            if (array.length() > 0) {
                MLog.info("handleThumbnailRetToWeb", "[ReturnBase64ImgToWeb].imgSizes=" + array.length());
                return array.toString();
            }
        }
        return null;
    }

    @BusEvent(sync = true)
    public void onLoginFail(LoginFailEvent event) {
        // Only logs; the page is not told about the failure.
        event.getErrorCode();
        event.getErrorMessage();
        MLog.info("WebViewFragment", "rroe onLoginFail");
    }

    @BusEvent(sync = true)
    public void onLoginSuccess(LoginSucceedEvent event) {
        // Delivered synchronously on the event bus while the view is bound; notifies the page
        // through onBridgeEvent with type LoginEvent, isSuccess true and the uid.
        long loginUid = event.getUid();
        if (webView != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("type", "LoginEvent");
                json.put("isSuccess", true);
                json.put("uid", loginUid);
                String invokeStr = String.format("javascript:try{window.YYApiCore.invokeWebMethod('%s',%s)}catch(e){if(console)console.log(e)}", "onBridgeEvent", json);
                webView.loadUrl(invokeStr);
            } catch (Exception e) {
                MLog.error("WebViewFragment", "rroe error=" + e.getMessage());
            }
        }
    }

    @BusEvent(sync = true)
    public void onLogout(LogoutEvent event) {
        // Sends {type: LogoutEvent} to the page the same way.
        if (webView != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("type", "LogoutEvent");
                String invokeStr = String.format("javascript:try{window.YYApiCore.invokeWebMethod('%s',%s)}catch(e){if(console)console.log(e)}", "onBridgeEvent", json);
                webView.loadUrl(invokeStr);
            } catch (Exception e) {
                MLog.error("WebViewFragment", "rroe error=" + e.getMessage());
            }
        }
    }

    public void setUrl(String url) {
        // Loads only when the URL differs from currentUrl.
        loadUrlWithCheck(url, false);
    }

    /**
     * An empty URL shows a toast and loads nothing. Otherwise the URL is converted to HTTPS and
     * loaded when forced or when it differs from currentUrl, so repeated unforced calls with the
     * same URL load once.
     */
    public void loadUrlWithCheck(String url, boolean forceLoad) {
        if (webView == null) {
            return;
        }

        if (FP.empty(url)) {
            ToastHelper.wrap(Toast.makeText(getActivity(), R.string.str_web_view_empty_address, Toast.LENGTH_LONG)).show();
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("WebViewFragment", "jdoe, setUrl, url is nulll");
            }
            return;
        }
        url = UrlUtil.convertToHttps(url);

        if (forceLoad){
            loadUrl(url);
        }else if (!url.equals(currentUrl)){
            loadUrl(url);
        }
    }

    /**
     * Records the URL as current before loading. Network images stay blocked until onPageFinished
     * lifts the block, and pageError is reset so this load can mark the page refreshable.
     */
    private void loadUrl(String newUrl) {
        MLog.info("WebViewFragment", "jdoe, loadUrl, url = " + newUrl);
        if (webView == null) {
            return;
        }
        currentUrl = newUrl;
        webView.getSettings().setBlockNetworkImage(true);
        webView.loadUrl(newUrl);
        pageError = false;
    }

    /**
     * Before setupWebView the adapter is only stored, and setupWebView then uses it instead of the
     * default TitleChromeClient. Afterwards it is also handed to the live chrome client.
     */
    public void setChromeCallbacks(ChromeClientAdapter callbacks) {
        this.chromeClientCallbacks = callbacks;
        if (chromeClient == null) {
            return;
        }
        chromeClient.setUploadHandler(chromeClientCallbacks);
    }

    /**
     * setupWebView reads this when it builds the UiModule, so it must be set before the view is
     * created to reach that module.
     */
    public void setPageListener(WebViewCallback pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Takes effect at the next setupWebView; settings already applied are not redone.
     */
    public void setWebFeatures(int feature) {
        features.setFeatures(feature);
    }

    /**
     * Creates the navigation client bound to the current webView, so it must run after
     * onCreateView has assigned that field. The channel registers its events here and unregisters
     * them in onDestroy.
     */
    private void initApiChannel(String url) {
        bridgeClient = new FragmentWebViewClient(webView, url);
        apiChannel = new ApiChannel(getActivity(), bridgeClient, uiCallback);

        if (apiChannel != null) {
            apiChannel.registerEvents();
        }
    }

    /**
     * Receives UI requests from the JS modules and the channel. Calls that touch views are posted
     * to the main looper or to the fragment view.
     */
    private WebUiCallback uiCallback = new WebUiCallback() {
        private Dialog dialog;
        @Override
        public void onProgressEvent(final JSONObject args) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleProgressEvent(args);
                }
            });
        }

        @Override
        public void showLoginRequired(JSONObject args) {
                // The dialog is built on first use and reused for later prompts; it is shown only
                // if it is not already showing.
                if (dialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setPositiveButton("登 录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() != null) {
                                AccountHelper.login(getActivity(), 0);
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setTitle("提示");
                    builder.setMessage("此功能登录后才能使用");
                    dialog = builder.create();
                }

                if (dialog != null && (!dialog.isShowing())) {
                    dialog.show();
                }
        }

        @Override
        public void onPullEnabledChanged(final Boolean pulllEnabled) {
            // Posted to the view, and skipped once the WebView is gone; false disables pulling and
            // true allows pulling from the start edge.
            if (getView() != null) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            if (pulllEnabled) {
                                pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onReloadChanged(boolean reloadOnResume) {
            WebViewFragment.this.reloadOnResume = reloadOnResume;
        }

        @Override
        public void onReloadRequested() {
            // Forced reload of currentUrl.
            loadUrlWithCheck(currentUrl, true);
        }

        @Override
        public void onFinishRequested() {
            getActivity().finish();
        }

        @Override
        public void onCloseRequested() {
            // Posted to the view. A live HostActivity is told with this fragment's hashCode, and
            // then the container is hidden and the fragment removed. Nothing happens when there is
            // no view.
            if (getView() != null) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityAlive()) {
                            if (getActivity() instanceof HostActivity) {
                                ((HostActivity) getActivity()).onFragmentDetached(hashCode());
                            }
                        }

                        WebViewFragment.hideFragment(WebViewFragment.this);
                    }
                });
            }
        }

        @Override
        public void onBackPressed() {
            if (backListener != null) {
                backListener.onBackRequested();
            }
        }

        @Override
        public void onExtraEvent(final JSONObject args) {
        }

        @Override
        public void onHeightUpdate(final JSONObject json) {
            if (getView() != null) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Heights at or below 80 are raised to 80 and then scaled by display
                            // density with rounding. Example: with density 2.0, 50 becomes 80 and
                            // then 160.5, giving 160; 300 gives 600. A missing or non-numeric
                            // height is logged.
                            int yPHeight = Integer.parseInt(json.get("height").toString());
                            if (yPHeight <= 80) {
                                yPHeight = 80;
                            }
                            float scale = getActivity().getResources().getDisplayMetrics().density;
                            int yDPHeight = (int) ((float) yPHeight * scale + 0.5f);
                            if (chromeClientCallbacks != null) {
                                MLog.info("WebViewFragment", "rroe height2="+json.toString()+",yDPHeight=" + yDPHeight + ",scale=" + scale);
                                chromeClientCallbacks.onHeightChanged(yDPHeight);
                            }
                            if (secondaryCallbacks != null) {
                                secondaryCallbacks.onHeightChanged(yDPHeight);
                            }
                        } catch (Exception e) {
                            MLog.error("WebViewFragment", "rroe error=" + e.getMessage());
                        }
                    }
                });
            }
        }

        @Override
        public void onNetworkRetry(ViewModel viewModel) {
            checkNetworkAvailable();
        }

        @Override
        public void hideLoading() {
            // Posted so that it runs on the main looper.
            mHandler.post(hideProgressTask);
        }

        @Override
        public void download(DownloadInfo info) {
            if (getActivity() != null && info != null) {
                // Routed through DownloadHandler, which opens the URL with a view intent; the
                // agent, disposition and size are not known here.
                new DownloadHandler().onDownloadStart(info.url, null, null, info.mimeType, 0);
            }
        }
    };

    /**
     * Main-looper handler that brings worker-thread results and progress changes onto the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private void handleProgressEvent(JSONObject args) {
        // Defaults are show false, label empty, cancelable true and timeout 5000 ms; any args
        // without show:true hide the overlay.
        if (args.optBoolean("show", false)) {
            showProgress(args.optString("label", ""), args.optBoolean("cancelable", true), args.optInt("timeout", 5000));
        } else {
            hideProgress();
        }
    }

    private void showProgress(String label, final boolean cancelable, int timeout) {
        if (progressView != null) {
            // Cancels any pending timed hide first, so an earlier timeout cannot close the new
            // overlay. A negative timeout keeps it until it is hidden explicitly, and a tap hides
            // it only when it is cancelable.
            mHandler.removeCallbacks(hideProgressTask);
            TextView textView = (TextView) progressView.findViewById(R.id.progress_label);
            textView.setText(label);
            progressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelable) {
                        hideProgress();
                    }
                }
            });
            if (timeout >= 0) {
                mHandler.postDelayed(hideProgressTask, timeout);
            }
        }
        showProgressView();
    }

    private void showProgressView() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    private Runnable hideProgressTask = new Runnable() {
        @Override
        public void run() {
            hideProgress();
        }
    };

    /**
     * Called from onDestroyView; onDestroy releases the interface again and drops the reference.
     */
    private void releaseJsInterface() {
        if (webView != null && jsInterface != null) {
            MLog.info("mdoe", "WebViewFragment releaseYYJSInterface");
            jsInterface.release();
        }
    }

    /**
     * Gives JS modules access to webCache and to the event callbacks that onResume fires.
     */
    private CallbackModule.CallbackHandler moduleCallback = new CallbackModule.CallbackHandler() {
        @Override
        public void removeCache(String key) {
            if (webCache != null) {
                webCache.remove(key);
            }
            if (secondaryCallbacks != null) {
                secondaryCallbacks.removeCache(key);
            }
        }

        @Override
        public void putCache(String key, String param) {
            MLog.info("WebViewFragment", "[updateWebCache]."+ "key=" + key + ",value=" + param);
            if (webCache == null) {
                webCache = new Bundle();
            }
            // An empty value deletes the key instead of storing it.
            if (FP.empty(param)){
                if (webCache.containsKey(key)) {
                    webCache.remove(key);
                }
            } else {
                webCache.putString(key, param);
            }
        }

        @Override
        public String getCache(String key) {
            String cache = null;
            if (webCache != null && webCache.containsKey(key)) {
                cache = webCache.getString(key);
                // The picture result cache is one-shot: reading it removes it.
                if ("android_client_uris_cache".equals(key)) {
                    webCache.remove("android_client_uris_cache");
                }
            }
            return cache;
        }
        @Override
        public void registerCallback(final String eventId,final JsModule.JsCallback callback) {
            final Activity activity = WebViewFragment.this.getActivity();
            // Applied on the UI thread, so callbackMap is only touched there, as in onResume. A
            // null callback removes an existing entry; otherwise the entry is set, replacing any
            // earlier one for that id. Nothing is registered while the fragment has no activity.
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if( callbackMap == null){
                            callbackMap = new HashMap<>();
                        }
                        if(callback == null && callbackMap.containsKey(eventId)){
                            MLog.info("WebViewFragment", "[registerCallBackEvent]." + "eventId=" + eventId + "  remove event");
                            callbackMap.remove(eventId);
                        }else {
                            MLog.info("WebViewFragment", "[registerCallBackEvent]." + "eventId=" + eventId + "  add event");
                            callbackMap.put(eventId,callback);
                        }
                    }
                });
            }
        }
    };

    /**
     * Installs the navigation client, applies feature flags and settings, exposes the JS interface
     * and attaches the chrome client. bridgeClient must already exist.
     */
    private void setupWebView() {
        webView.setWebViewClient(bridgeClient);
        applyWebViewFeature();
        webView.getSettings().setBuiltInZoomControls(false);
        // The JS interface is built once and reused when setupWebView runs again. Modules are
        // added in this order: callbacks, registry, UI, provider modules, then pending modules.
        // Each pending module first removes any module with the same name, so it replaces it.
        if (jsInterface == null) {
            jsInterface = new JsBridgeInterface(webView);
            jsInterface.addApiModule(new CallbackModule(moduleCallback));
            jsInterface.addApiModule(ModuleRegistry.getInstance());
            jsInterface.addApiModule(new UiModule(getActivity(), pageListener, uiCallback, WebViewFragment.this));
            for (JsModule module : ServiceLocator.getService(JsModuleProvider.class).getAll()) {
                jsInterface.addApiModule(module);
            }
            if (pendingModules != null) {
                for (Map.Entry<String, JsModule> entry : pendingModules.entrySet()) {
                    JsModule module = entry.getValue();
                    if (module != null) {
                        jsInterface.removeApiModule(module.moduleName());
                        jsInterface.addApiModule(module);
                    }
                }
                pendingModules.clear();
            }
        }
        // Exposed to page script under the name AndroidJSInterfaceV2.
        webView.addJavascriptInterface(jsInterface, "AndroidJSInterfaceV2");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Compatibility mode lets an HTTPS page load some HTTP subresources on Lollipop and
            // later.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        chromeClient = new NavigationHost.ChromeHelper();
        // A default TitleChromeClient is used only when setChromeCallbacks has not supplied one.
        if (chromeClientCallbacks == null) {
            chromeClientCallbacks = new TitleChromeClient(getActivity());
        }
        chromeClient.setUploadHandler(chromeClientCallbacks);
        webView.setWebChromeClient(chromeClient);
    }

    private void releaseModules() {
        // Releases each pending module and drops the map, so setupWebView cannot apply them again.
        if (pendingModules != null) {
            for (Map.Entry<String, JsModule> entry: pendingModules.entrySet()) {
                JsModule module = entry.getValue();
                if (module != null) {
                    module.release();
                }
            }
            pendingModules.clear();
            pendingModules = null;
        }
    }

    /**
     * Exposed to page script as YYClient when feature bit 1 is set; finishActivity closes the
     * activity captured when the bridge was created.
     */
    class FinishActivityBridge {
        @JavascriptInterface
        public void finishActivity() {
            MLog.info("asmith", "go back from webview to entrance");
            mActivity.finish();
        }

        Activity mActivity;

        FinishActivityBridge(Activity activity) {
            mActivity = activity;
        }
    }

    /**
     * Bit 1 exposes the finish bridge and enables JavaScript, and without it JavaScript is
     * disabled. The cache mode follows bit 16, bit 32 clears form data and bit 64 clears history.
     * Render priority is set high in every case.
     */
    private void applyWebViewFeature() {
        if (webView == null) {
            MLog.warn("WebViewFragment", "warnning: fail apply webview feature, target webview is null.");
            return;
        }

        try {
            if (features.hasFeature(1)) {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("WebViewFragment", "applyWebViewFeature: support js true");
                }
                webView.addJavascriptInterface(new FinishActivityBridge(getActivity()), "YYClient");
                webView.getSettings().setJavaScriptEnabled(true);
            } else {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("WebViewFragment", "applyWebViewFeature: support false");
                }
                webView.getSettings().setJavaScriptEnabled(false);
            }
        } catch (Throwable t) {
            MLog.info("WebViewFragment", "t=" + t);
        }
        if (features.hasFeature(8)) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("WebViewFragment", "applyWebViewFeature: clear cache");
            }
        }
        applyCacheMode();
        if (features.hasFeature(32)) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("WebViewFragment", "applyWebViewFeature: clear from data");
            }
            webView.clearFormData();
        }
        if (features.hasFeature(64)) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("WebViewFragment", "applyWebViewFeature: clear history");
            }
            webView.clearHistory();
        }
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    private void applyCacheMode() {
        // The HTTP cache is used only when bit 16 is set and cacheEnabled is true; otherwise every
        // load skips the cache.
        if (features.hasFeature(16) && cacheEnabled) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("WebViewFragment", "applyWebViewFeature: enable cache");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
            }
        } else {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("WebViewFragment", "applyWebViewFeature: disable cache");
            }
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    public void onPageStartedHook(String url) {
        if (url != null && url.length() != 0) {
            return;
        }
    }

    public void onPageFinishedHook(String url) {
        if (url != null && url.length() != 0) {
            return;
        }
    }

    // Builds URL client filters from the selfDefFilter* query parameters.
    private void parseQueryFilters(String endUrl) {
        if (TextHelper.isEmptyString(endUrl)) {
            return;
        }
        Uri uri = Uri.parse(endUrl.trim());
        String idList = uri.getQueryParameter("selfDefFilterIdList");
        String schemeList = uri.getQueryParameter("selfDefFilterScheme");
        // getQueryParameter returns null when feedappid is absent.
        mAppId = uri.getQueryParameter("feedappid");
        if (!TextHelper.isEmptyString(idList) && !TextHelper.isEmptyString(schemeList)) {
            String[] ids = idList.split(",");
            if (ids != null && ids.length > 0) {
                // Each scheme in the !-separated list becomes its own filter carrying every id
                // from the comma-separated list. Example: ids 1,2 and schemes a!b give two
                // filters, each with client types [1, 2].
                String[] schemes = schemeList.split("!");
                if (ids != null && ids.length > 0 && schemes != null && schemes.length > 0) {
                    for (int i = 0; i < schemes.length; i++) {
                        int length = ids.length;
                        UrlFilter filter = new UrlFilter();
                        filter.scheme = schemes[i];
                        filter.clientTypes = new int[length];
                        for (int j = 0; j < length; j++) {
                            filter.clientTypes[j] = TextHelper.safeParseInt(ids[j]);
                        }
                        addUrlFilter(filter);
                    }
                }
            }
            // selfDefDownload=0 stops onPageFinished from attaching the download listener; it is
            // read only when both filter parameters are present.
            if ("0".equals(uri.getQueryParameter("selfDefDownload"))) {
                downloadEnabled = false;
            }
        }
    }

    @Override
    public void addUrlFilter(UrlFilter filter) {
        // Builds one interceptor per known client type and prepends it to the chain. Types are
        // walked from last to first, so the first listed type ends up at the head: for [1, 2], the
        // client for 2 is added first and the client for 1 goes on top. Unknown types are skipped.
        if (filter.clientTypes != null && filter.clientTypes.length > 0) {
            for (int i = filter.clientTypes.length - 1; i >= 0; i--) {
                CommonWebViewClient client = null;
                int clientType = filter.clientTypes[i];
                if (CommonWebViewClient.ClientType.valueOf(clientType) == CommonWebViewClient.ClientType.APP) {
                    client = new AppClient();
                } else if (CommonWebViewClient.ClientType.valueOf(clientType) == CommonWebViewClient.ClientType.BROWSER) {
                    client = new BrowserClient();
                } else if (CommonWebViewClient.ClientType.valueOf(clientType) == CommonWebViewClient.ClientType.HOSTNOTHING) {
                    client = new HostNothingClient();
                } else if (CommonWebViewClient.ClientType.valueOf(clientType) == CommonWebViewClient.ClientType.SCHEMENOTHING) {
                    client = new SchemeNothingClient();
                }
                if (client != null) {
                    client.setFilter(filter);
                    addClient(client);
                }
            }
        }
    }

    // The newest client becomes the head of the chain.
    private void addClient(CommonWebViewClient client) {
        if (clientChain != null && client != null) {
            client.setChainedClient(clientChain);
            clientChain = client;
        } else {
            clientChain = client;
        }
    }

    /**
     * Keeps currentUrl up to date, passes page events on to both callback holders, and lets the
     * interceptor chain decide on a load before NavigationHost does.
     */
    class FragmentWebViewClient extends NavigationHost {
        private boolean resourceLoaded = false;

        FragmentWebViewClient(final WebView target, final String url) {
            super(target, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("WebViewFragment", "jdoe, WebViewClient shouldOverrideUrlLoading" + " webView =" + view +"," + "---" + "url = " + url);
            }

            if (url.contains("tbopen://")){
                return  false;
            }
            if (url.startsWith(clientLoadUrlPrefix)) {
                url = url.substring(clientLoadUrlPrefix.length());
            }
            // Only http and https targets are recorded as current.
            if (!TextHelper.isEmptyString(url) && url.startsWith("http")) {
                currentUrl = url;
            }
            if (chromeClientCallbacks != null) {
                chromeClientCallbacks.onUrlLoading(view, url);
            }
            if (secondaryCallbacks != null) {
                secondaryCallbacks.onUrlLoading(view, url);
            }
            if (clientChain != null) {
                // TRUE or FALSE settles the load; any other value lets NavigationHost decide.
                CommonWebViewClient.LoadValue loadValue = clientChain.interceptLoad(view, url);
                if (CommonWebViewClient.LoadValue.TRUE.equals(loadValue)) {
                    return true;
                } else if (CommonWebViewClient.LoadValue.FALSE.equals(loadValue)) {
                    return false;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            MLog.info("WebViewFragment","jdoe, WebViewClient onLoadResource url = " + url);
            super.onLoadResource(view,url);
            resourceLoaded = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            MLog.info(WebViewFragment.this,"jdoe, WebViewClient onReceivedError failingUrl = " + failingUrl + " errorCode = " + errorCode + " description = " + description);
            // The error flag stops the following onPageFinished from marking the page refreshable.
            pageError = true;
            if (chromeClientCallbacks != null) {
                chromeClientCallbacks.onReceivedError(view, errorCode, description, failingUrl);
            }
            if (secondaryCallbacks != null) {
                secondaryCallbacks.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            MLog.info(WebViewFragment.this,"jdoe, WebViewClient onPageStarted url = " + url + "," + "----" + "WebView="+view);
            super.onPageStarted(view, url, favicon);
            if (url != null && !url.contains("file://")) {
                currentUrl = url;
            }
            if (chromeClientCallbacks != null) {
                chromeClientCallbacks.onPageStarted(view, url, favicon);
            }
            if (secondaryCallbacks != null) {
                secondaryCallbacks.onPageStarted(view, url, favicon);
            }
            onPageStartedHook(url);
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public void onPageFinished(WebView view, String url) {
            // Ignored once the fragment is no longer added.
            if (!isAdded()) {
                return;
            }
            MLog.info("WebViewFragment", "jdoe, WebViewClient onPageFinished url = " + url +
                    ", channel = " + apiChannel  + "," + "----" + "WebView="+view);
            currentUrl = url;
            // Lifts the image block set by loadUrl.
            view.getSettings().setBlockNetworkImage(false);

            if (downloadEnabled) {
                enableDownloadListener();
            }

            super.onPageFinished(view, url);
            if (!pageError) {
                canRefresh = true;
            }
            if (pullRefreshView != null) {
                // Ends the pull-to-refresh spinner started by onPullDownToRefresh.
                pullRefreshView.onRefreshComplete();
            }
            if (apiChannel != null) {
                apiChannel.onPageFinished(url);
            }
            if (chromeClientCallbacks != null) {
                chromeClientCallbacks.onPageFinished(view, url);
            }
            if (pageFinishedListener != null) {
                pageFinishedListener.onPageFinished(view, url);
            }

            if (secondaryCallbacks != null) {
                secondaryCallbacks.onPageFinished(view, url);
            }

            if (resourceLoaded) {
                resourceLoaded = false;
            }

            onPageFinishedHook(url);
            // Only logs, at verbose level, whether cookies exist for several hosts.
            CookieManager cookieManager = CookieManager.getInstance();
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("WebViewFragment","pages.site.example cookies present:"+ (cookieManager.getCookie("pages.site.example") != null));
            }
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("WebViewFragment","site.example cookies present:"+ (cookieManager.getCookie("site.example") != null));
            }
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("WebViewFragment","http://pages.site.example cookies present:"+ (cookieManager.getCookie("http://pages.site.example") != null));
            }
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("WebViewFragment","auth.partner.example cookies present:"+ (cookieManager.getCookie("auth.partner.example") != null));
            }
        }

    }
    /**
     * Hands the download URL to whichever app handles a view intent for it, or shows a toast when
     * none does.
     */
    private class DownloadHandler implements DownloadListener {
        DownloadHandler() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype,
                long contentLength) {
            MLog.info("WebViewFragment", "url=" + url);
            MLog.info("WebViewFragment", "userAgent=" + userAgent);
            MLog.info("WebViewFragment", "contentDisposition=" + contentDisposition);
            MLog.info("WebViewFragment", "mimetype=" + mimetype);
            MLog.info("WebViewFragment", "contentLength=" + contentLength);
            Uri contentUri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, contentUri);
            if (getActivity() != null) {
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    MLog.info("WebViewFragment","can not found activity by this intent:" + intent);
                    Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * hasFeature needs every bit of the mask. With the default 17, hasFeature(16) is true because
     * 17 & 16 = 16, and hasFeature(8) is false. setFeatures replaces all bits at once.
     */
    public static class FeatureFlags {
        // Bit 1 enables JavaScript, bit 16 enables the HTTP cache.
        private int flags = 17;

        public void setFeatures(int features) {
            this.flags = features;
        }

        public boolean hasFeature(int feature) {
            return (flags & feature) == feature;
        }
    }

    public interface BackListener {
        void onBackRequested();
    }

    /**
     * Base for chrome callbacks: handles the file chooser and offers empty hooks for page events.
     * Subclasses must supply onJsResult and onHeightChanged.
     */
    public static abstract class ChromeClientAdapter implements NavigationHost.ChromeHelper.UploadHandler {
        private ValueCallback<Uri> uploadCallback;
        private Activity activity;
        public ChromeClientAdapter(Activity hostActivity) {
            activity = hostActivity;
        }
        @Override
        public void showFileChooser(ValueCallback<Uri> uploadFile) {
            MLog.info("WebViewFragment","jdoe, uploadFile = " + uploadFile);
            // The callback is kept until onActivityResult delivers the chosen Uri for request code
            // 2001. Nothing is started without an activity.
            uploadCallback = uploadFile;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            if (activity != null) {
                activity.startActivityForResult(intent, 2001);
            }
        }

        public ValueCallback<Uri> getUploadCallback() {
            return uploadCallback;
        }
        /**
         * Receives a value sent back from JS.
         */
        protected abstract void onJsResult(final Object obj);

        public abstract void onHeightChanged(int height);
        public void onViewReady(View view) {

        }
        public void onUrlLoading(WebView view, String url) {

        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        public void onPageFinished(WebView view, String url) {

        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }
        public Animation createAnimation(int transit, boolean enter, int nextAnim) {
            return null;
        }
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

        }

        @Override
        public void onHideCustomView() {

        }

    }

    /**
     * Default adapter when none is set; it forwards page titles to secondaryCallbacks and ignores
     * results and height changes.
     */
    public class TitleChromeClient extends ChromeClientAdapter {
        @Override
        protected void onJsResult(Object obj) {

        }
        @Override
        public void onHeightChanged(int height) {

        }
        public TitleChromeClient(Activity hostActivity) {
            super(hostActivity);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (secondaryCallbacks != null) {
                secondaryCallbacks.onReceivedTitle(view, title);
            }
        }
    }

    @Override
    public WebView getWebView() {
        // Null after onDestroyView, even though the field may still hold the WebView.
        return webViewReady ? webView : null;
    }


    /**
     * Up to API 18 the script runs through loadUrl, because evaluateJavascript is available only
     * from API 19. Later versions fall back to loadUrl when evaluateJavascript throws.
     */
    public void runJs(final String invokeStr) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.loadUrl(invokeStr);
            } else {
                try {
                    webView.evaluateJavascript(invokeStr, null);
                } catch (Exception e) {
                    MLog.error("WebViewFragment", e);
                    MLog.info("WebViewFragment", "switch to call loadUrl");
                    webView.loadUrl(invokeStr);
                }
            }
        }
    }

    public String getCurrentUrl() {
        return currentUrl;
    }


    public interface PageFinishedListener {
        void onPageFinished(WebView webView, String url);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The binder is created once and bound on every view creation; onDestroyView unbinds it.
        if (eventBinder2 == null) {
            eventBinder2 = new BusEventBinder<>();
        }
        eventBinder2.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
