/*
 * Object exposed to page JavaScript. Its two annotated methods pass raw bridge messages and
 * handler-not-found reports on to the BridgeClient, and do nothing when the client is null.
 */
package com.duowan.jswebview.web.js.bridge;

import android.webkit.JavascriptInterface;

import com.yy.mobile.util.log.MLog;

public class JSBridge {

    private static final String TAG = "JSBridge";

    private BridgeClient bridgeClient = null;

    public JSBridge(BridgeClient client) {
        bridgeClient = client;
    }

    /**
     * WebView calls JavascriptInterface methods on its own background thread, not the UI thread,
     * so the client receives them there.
     */
    @JavascriptInterface
    public void javaScriptMessageBridge(String message) {
        if (bridgeClient != null)
            bridgeClient.onJavaScriptMessage(message);
    }

    @JavascriptInterface
    public void onJsHandlerNotFound(String callbackId, String handlerName) {
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, "jdoe, onJsHandlerNotFound, callbackId = " + callbackId + ", handlerName = " + handlerName);
        }

        if (bridgeClient != null)
            bridgeClient.onHandlerNotFound(callbackId, handlerName);
    }
}
