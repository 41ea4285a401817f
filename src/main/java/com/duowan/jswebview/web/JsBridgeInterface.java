/*
 * Modules are kept by name, and the page reaches them through invoke. Answers to a module's
 * callback are posted to the main thread and written into the page by loading a javascript: URL.
 * release() frees every module, detaches the interface from the web view and drops the web view
 * reference, so callbacks that arrive later do nothing.
 */
package com.duowan.jswebview.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.duowan.jswebview.json.JsonUtil;
import com.duowan.jswebview.web.js.module.JsModule;
import com.duowan.jswebview.web.model.ResultData;
import com.yy.mobile.util.log.MLog;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The page's "AndroidJSInterfaceV2": a page calls invoke(module, method, parameters, callbackId) and the module of
 * that name runs the method. A module's callback answer goes back to the page as
 * window.YYApiCore.invokeWebMethod(callbackId, answer).
 */
public class JsBridgeInterface {

    /**
     * Keyed by moduleName(). Adding a module under a name already present replaces the old one
     * without calling its release().
     */
    private final Map<String, JsModule> modules = new ConcurrentHashMap<>();
    private WeakReference<WebView> webViewRef;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JsBridgeInterface(WebView webView) {
        webViewRef = new WeakReference<>(webView);
    }

    public void addApiModule(JsModule module) {
        if (module != null && module.moduleName() != null) {
            modules.put(module.moduleName(), module);
        }
    }

    public void removeApiModule(String moduleName) {
        if (moduleName != null) {
            JsModule module = modules.remove(moduleName);
            if (module != null) {
                module.release();
            }
        }
    }

    @JavascriptInterface
    public String invoke(String module, String method, String parameters, String callbackId) {
        MLog.info("JsBridgeInterface", "invoke module=" + module + ", method=" + method);
        JsModule target = module == null ? null : modules.get(module);
        // A null or unknown module name gets ResultData(-1) as JSON instead of an exception in the
        // page.
        if (target == null) {
            return JsonUtil.toJson(new ResultData(-1));
        }
        try {
            return target.invoke(method, parameters, createCallback(callbackId));
        } catch (Throwable t) {
            MLog.error("JsBridgeInterface", "invoke " + module + "." + method + " failed", t);
            return JsonUtil.toJson(new ResultData(-1));
        }
    }

    private JsModule.JsCallback createCallback(final String callbackId) {
        // Without a callback id, the module is handed a null callback.
        if (callbackId == null || callbackId.isEmpty()) {
            return null;
        }
        // Posted to the main looper because the web view may be used only on its UI thread. By the
        // time the post runs, the web view may be gone or released.
        return result -> handler.post(() -> {
            WebView webView = webViewRef == null ? null : webViewRef.get();
            if (webView != null) {
                // The id is quoted as a JavaScript string, and its "%" is escaped because a
                // javascript: URL would read it as a percent escape. The result is inserted as it
                // stands.
                webView.loadUrl(String.format("javascript:try{window.YYApiCore.invokeWebMethod(%s,JSON.parse(%s))}catch(e){if(console)console.log(e)}",
                        JSONObject.quote(callbackId).replace("%", "\\u0025"), result));
            }
        });
    }

    public void release() {
        for (JsModule module : modules.values()) {
            module.release();
        }
        modules.clear();
        WebView webView = webViewRef == null ? null : webViewRef.get();
        if (webView != null) {
            webView.removeJavascriptInterface("AndroidJSInterfaceV2");
        }
        webViewRef = null;
    }
}
