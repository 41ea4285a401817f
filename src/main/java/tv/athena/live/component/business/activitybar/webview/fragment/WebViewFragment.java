/*
 * Hosts an activity page in a WebView and bridges its JavaScript to the config's IJsApiModule
 * list. onCreateView sets up the web view from the feature flags, and onViewCreated loads the url.
 * Page events go to an optional IWebViewUIClient. Module results return to the page by evaluating
 * a named JavaScript callback. The bridge reads config and jsSupportWebApi at call time, so the
 * setters take effect for any later page call.
 */
package tv.athena.live.component.business.activitybar.webview.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvarex.callme.webview.api.IWebViewUIClient;
import com.dorvarex.callme.webview.api.WebFeatureConfig;

import org.json.JSONObject;

import tv.athena.live.api.activitybar.bean.ActivityBarConfig;
import tv.athena.live.api.activitybar.service.IJsApiModule;
import tv.athena.live.api.activitybar.service.IJsSupportWebApi;
import tv.athena.live.media.R;
import tv.athena.live.utils.AthLog;

/**
 * An activity page: a web view (with a title-bar container above it and a loading view) that loads its url once its
 * view is made. The page's JavaScript reaches the config's modules through "AndroidJSInterfaceV2". It is either added
 * to the room's activity bar, or driven by hand by WebViewDialogFragment, which calls its lifecycle methods itself.
 */
public class WebViewFragment extends Fragment {
    private String url;
    private WebFeatureConfig features;
    private ActivityBarConfig config;
    private IJsSupportWebApi jsSupportWebApi;
    private IWebViewUIClient uiClient;
    private WebView webView;
    private FrameLayout navigationContainer;
    private View loadingView;

    /**
     * Both the fields and the arguments are filled. The fields serve direct use, and the bundle
     * survives recreation through the no-argument constructor, which loses the fields.
     */
    public static WebViewFragment newInstance(Context context, String url, int feature) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.url = url;
        fragment.features = new WebFeatureConfig(feature);
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("feature", feature);
        fragment.setArguments(args);
        return fragment;
    }

    public void setConfig(ActivityBarConfig config) {
        this.config = config;
    }

    public void setIJsSupportWebApi(IJsSupportWebApi jsSupportWebApi) {
        this.jsSupportWebApi = jsSupportWebApi;
    }

    public void setWebViewUIClient(IWebViewUIClient uiClient) {
        this.uiClient = uiClient;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Driven by hand (not added to a fragment manager) there is no host for the child fragments.
        if (isAdded()) {
            super.onCreate(savedInstanceState);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // features is null when the fields were lost, as after the system recreates the fragment;
        // the url and the flags are then read back from the arguments.
        if (features == null && getArguments() != null) {
            url = getArguments().getString("url");
            features = new WebFeatureConfig(getArguments().getInt("feature"));
        }
        View root = inflater.inflate(R.layout.activitybar_fragment_webview, container, false);
        navigationContainer = root.findViewById(R.id.activitybar_navigation);
        loadingView = root.findViewById(R.id.activitybar_loading);
        webView = root.findViewById(R.id.activitybar_webview);
        // With feature 1 the page's JavaScript runs; without it the bridge below can't be reached.
        webView.getSettings().setJavaScriptEnabled(features.hasFeature(1));
        if (features.hasFeature(16)) {
            // Feature 16 gives a transparent background, so whatever lies behind the fragment
            // shows where the page draws nothing.
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Added before any load, so the interface is already there when the page's first scripts
        // run.
        webView.addJavascriptInterface(new JsBridge(), "AndroidJSInterfaceV2");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no UI client this returns false, so every navigation stays inside this web
                // view.
                return uiClient != null && uiClient.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (uiClient != null) {
                    uiClient.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loading view on every finished page, whether or not feature 32 showed
                // it.
                hideLoading();
                if (uiClient != null) {
                    uiClient.onPageFinished(view, url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (uiClient != null) {
                    uiClient.onReceivedTitle(view, title);
                }
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Feature 32 shows the loading view until the first onPageFinished hides it.
        if (features.hasFeature(32)) {
            showLoading();
        }
        webView.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // destroy releases the web view's resources once the fragment's view is gone; the web
            // view can't be used after this.
            webView.destroy();
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public FrameLayout getNavigationContainer() {
        return navigationContainer;
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void loadJavaScript(String script, ValueCallback<String> resultCallback) {
        // Does nothing until onCreateView has made the web view.
        if (webView != null) {
            webView.evaluateJavascript(script, resultCallback);
        }
    }

    /** The page's calls into the config's modules: module name, method, JSON parameters and a callback's name. */
    private class JsBridge {
        @JavascriptInterface
        public String invoke(String module, String method, String param, String callbackName) {
            // With no config or module list the page gets an empty string back instead of an
            // error.
            if (config == null || config.getIJsApiModules() == null) {
                return "";
            }
            for (IJsApiModule jsApiModule : config.getIJsApiModules()) {
                // The first module whose name matches handles the call; later modules with the
                // same name are never asked.
                if (jsApiModule != null && jsApiModule.moduleName().equals(module)) {
                    // A null or empty callback name gives the module no callback. Otherwise the
                    // result is quoted as a JSON string and passed to the page function of that
                    // name: name cb and result ok become cb("ok"). The post moves evaluation to
                    // the web view's thread, because bridge calls arrive on a background thread.
                    IJsApiModule.IJSCallback callback = callbackName == null || callbackName.isEmpty() ? null
                            : result -> webView.post(() -> loadJavaScript(callbackName + "(" + JSONObject.quote(result) + ")", null));
                    // The module's return value goes straight back to the page as the synchronous
                    // result of invoke.
                    return jsApiModule.invoke(method, param, callback, jsSupportWebApi);
                }
            }
            AthLog.warn("WebViewFragment", "no js module " + module);
            return "";
        }
    }
}
