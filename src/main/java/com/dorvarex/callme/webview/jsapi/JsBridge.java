/*
 * Connects JavaScript in a WebView to native modules. The page calls invoke, which looks up a
 * module by name in a ModuleRegistry and passes it the method name, the raw parameter string, an
 * optional callback and the host web API. The module's string result goes straight back to the
 * page. A missing module or any thrown error becomes a serialized JsResult with code -1. Callback
 * results are posted to the main thread and delivered by loading a javascript: URL. The WebView
 * and the API host are held only weakly, and release unhooks the interface and releases the
 * registry.
 */
package com.dorvarex.callme.webview.jsapi;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dorvarex.callme.webview.api.IJsApiModule;
import com.dorvarex.callme.webview.api.IJsSupportWebApi;
import com.dorvarex.callme.webview.model.JsResult;
import com.dorvarex.callme.webview.util.JsonParser;

import java.lang.ref.WeakReference;

public class JsBridge {

    /**
     * Held weakly so the bridge does not keep the WebView alive. It stays null when the
     * constructor got null, and every use checks for that.
     */
    private WeakReference<WebView> webViewRef = null;
    private WeakReference<IJsSupportWebApi> apiRef = null;
    private ModuleRegistry moduleManager;
    /**
     * Bound to the main looper because WebView calls JavascriptInterface methods on a background
     * thread, while loadUrl must run on the UI thread.
     */
    private Handler handler;

    public JsBridge(WebView webview, IJsSupportWebApi jsSupportApi) {
        this.moduleManager = new ModuleRegistry();
        this.handler = new Handler(Looper.getMainLooper());
        if (webview != null) {
            this.webViewRef = new WeakReference<>(webview);
        }

        if (jsSupportApi != null) {
            this.apiRef = new WeakReference<>(jsSupportApi);
        }
    }

    public void addModule(IJsApiModule module) {
        moduleManager.addModule(module);
    }

    /**
     * Removal runs only when SDK_INT is above 11 and the WebView is still reachable. The module
     * registry is released either way.
     */
    @TargetApi(11)
    public void release() {
        if (webViewRef != null) {
            WebView webView = webViewRef.get();
            if (webView != null && Build.VERSION.SDK_INT > 11) {
                webView.removeJavascriptInterface("AndroidJSInterfaceV2");
            }
        }
        if (moduleManager != null) {
            moduleManager.release();
        }
    }

    @JavascriptInterface
    public String invoke(String module, String name, String parameters, String callback) {
        tv.athena.klog.api.KLog.i("JavaScriptInterface", "JavascriptInterface invoke module = " + module + ", name = " + name + ", parameters = " + parameters);
        try {
            IJsApiModule jsApiModule = moduleManager.getModule(module);
            if (jsApiModule != null) {
                // Stays null when no API host was given or it has been collected, and the module
                // then receives null.
                IJsSupportWebApi api = null;
                if (apiRef != null) {
                    api = apiRef.get();
                }
                return jsApiModule.invoke(name, parameters, createCallback(callback), api);
            }
        } catch (Throwable e) {
            tv.athena.klog.api.KLog.e("JavaScriptInterface", "invoke module = " + module + ", name = " + name + ", parameters = " + parameters + ", error happen e = " + e, e, new Object[0]);
        }
        return JsonParser.toJson(new JsResult(-1));
    }

    /**
     * Drops the result silently once the WebView is gone. Otherwise the lambda holds the WebView
     * strongly until the posted runnable runs.
     */
    private void callJs(String callbackId, String json) {
        if (webViewRef != null) {
            WebView webView = webViewRef.get();
            if (webView != null) {
                handler.post(() -> evaluateJs(callbackId, json, webView));
            }
        }
    }

    /**
     * The callback id is escaped and placed inside single quotes. The value is spliced in unquoted
     * as the argument of JSON.parse, so it must already be a JavaScript string literal holding
     * JSON. Page-side errors go to console.log when a console exists, and native loadUrl failures
     * are logged.
     */
    private static void evaluateJs(final String param, final String value, WebView webView) {
        try {
            webView.loadUrl(String.format("javascript:try{window.YYApiCore.invokeWebMethod('%s',JSON.parse(%s))}catch(e){if(console)console.log(e)}", escapeJsString(param), value));
        } catch (Exception e) {
            tv.athena.klog.api.KLog.e("JavaScriptInterface", "", e, new Object[0]);
        }
    }

    private static String escapeJsString(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '-' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * A null or empty callback id yields no callback, so the module must not expect one.
     */
    private IJsApiModule.IJSCallback createCallback(final String callback) {
        if (callback != null && callback.length() > 0) {
            return (result -> sendCallback(callback, result));
        }
        return null;
    }

    private void sendCallback(String callback, String result) {
        callJs(callback, result);
    }
}
