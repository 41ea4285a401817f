/*
 * Keeps two string-keyed maps: handlers the page may call by name, and callbacks waiting for the
 * page's answer to a native call. A message from the page is parsed on the thread it arrives on
 * and then handled on the main thread. A message with a responseId completes and removes a pending
 * callback. Any other message goes to the named handler, whose result is sent back under the
 * page's callbackId. Every outgoing call goes through invokeWeb, which runs a javascript: URL in
 * the web view; destroy empties both maps and drops the web view, after which invokeWeb does
 * nothing.
 */
package com.duowan.jswebview.web.js.bridge;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yy.mobile.util.log.MLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The web view's client and the native end of its message bridge. The page sends messages through the JSBridge
 * interface: {"handlerName", "data", "callbackId"} to call a native handler, {"responseId", "responseData"} to answer
 * a native call. Calls, answers and events go to the page through window.YYApiCore.invokeWebMethod(name, value).
 */
public class NavigationHost extends WebViewClient implements BridgeClient {

    /**
     * Set in the constructor and nulled by destroy; invokeWeb checks it when its task runs, so a
     * call posted before destroy but run after it is dropped.
     */
    private WebView webView;
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Pending native calls, keyed by the id callHandler sends; an entry is removed by the page's
     * answer in dispatch or by onHandlerNotFound, whichever comes first.
     */
    private final Map<String, BridgeCallback> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Source of callback ids "native_cb_1", "native_cb_2" and so on; destroy does not reset it.
     */
    private long nextCallbackId = 1;
    private boolean backButtonShown;

    public NavigationHost(WebView target, String url) {
        webView = target;
        if (target != null) {
            // Registered under "JSBridge", the same name destroy removes.
            target.addJavascriptInterface(new JSBridge(this), "JSBridge");
        }
    }

    public static void removeJsInterface(WebView webView, String name) {
        if (webView != null) {
            webView.removeJavascriptInterface(name);
        }
    }

    /** Whether the page's back button is shown (a page that asks the API level gets it). */
    public void setBackButtonShown(boolean shown) {
        backButtonShown = shown;
    }

    @Override
    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    @Override
    public void callHandler(String handlerName, Object data, BridgeCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("data", data == null ? JSONObject.NULL : data);
            if (callback != null) {
                // The counter moves only when a callback is given: the first such call gets
                // "native_cb_1", and calls without a callback send no callbackId.
                String callbackId = "native_cb_" + (nextCallbackId++);
                callbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            // On a JSON error the message is still sent, with whatever fields were put before the
            // failure.
            MLog.error("NavigationHost", e);
        }
        // The handler name becomes the method name passed to invokeWebMethod, and the message
        // object is its value.
        invokeWeb(handlerName, message);
    }

    @Override
    public void sendEvent(String eventName, Object data) {
        invokeWeb(eventName, data);
    }

    @Override
    public void onJavaScriptMessage(String message) {
        try {
            final JSONObject json = new JSONObject(message);
            // A malformed message is logged here and never posted; a good one is dispatched on the
            // main thread, the same thread invokeWeb runs on.
            mainHandler.post(() -> dispatch(json));
        } catch (JSONException e) {
            MLog.error("NavigationHost", "bad bridge message " + message, e);
        }
    }

    private void dispatch(JSONObject json) {
        // The null default makes a missing responseId select the call branch; a responseId with no
        // pending callback, because it was already answered or is unknown, is ignored.
        String responseId = json.optString("responseId", null);
        if (responseId != null) {
            BridgeCallback callback = callbacks.remove(responseId);
            if (callback != null) {
                callback.onResult(json.opt("responseData"));
            }
            return;
        }
        // Without a callbackId the handler still runs, but its result is not sent back.
        final String callbackId = json.optString("callbackId", null);
        String handlerName = json.optString("handlerName");
        BridgeHandler handler = handlers.get(handlerName);
        // An unknown handler name is only logged, and the page gets no answer.
        if (handler == null) {
            MLog.warn("NavigationHost", "no bridge handler " + handlerName);
            return;
        }
        handler.handle(json.opt("data"), new BridgeCallback() {
            @Override
            public void onResult(Object data) {
                if (callbackId != null) {
                    // The page's callbackId is used as the method name, so the page gets the
                    // answer through the same invokeWebMethod entry as calls and events.
                    invokeWeb(callbackId, data);
                }
            }

            @Override
            public void onJsHandlerNotFound(String id, String name) {
            }
        });
    }

    @Override
    public void onHandlerNotFound(String callbackId, String handlerName) {
        // Removing the callback here means a later answer with the same id is ignored in dispatch;
        // the notice is posted to the main thread, where dispatch runs results too.
        final BridgeCallback callback = callbacks.remove(callbackId);
        if (callback != null) {
            mainHandler.post(() -> callback.onJsHandlerNotFound(callbackId, handlerName));
        }
    }

    private void invokeWeb(final String method, final Object value) {
        mainHandler.post(() -> {
            if (webView != null) {
                webView.loadUrl(String.format("javascript:try{window.YYApiCore.invokeWebMethod(%s,%s)}catch(e){if(console)console.log(e)}",
                        JSONObject.quote(method).replace("%", "\\u0025"),
                        value == null ? "null" : value instanceof String ? JSONObject.quote((String) value) : value));
            }
        });
    }

    @Override
    public void destroy() {
        // After this, page calls find no handler and pending callbacks never fire.
        handlers.clear();
        callbacks.clear();
        if (webView != null) {
            webView.removeJavascriptInterface("JSBridge");
        }
        // invokeWeb tasks already posted see null here and do nothing.
        webView = null;
    }

    /**
     * The web view's chrome client: hands file choosing, full-screen views and page titles to its handler.
     */
    public static class ChromeHelper extends WebChromeClient {

        /** What the screen does for the page's chrome. */
        public interface UploadHandler {
            void showFileChooser(ValueCallback<Uri> uploadFile);

            void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

            void onHideCustomView();

            void onReceivedTitle(WebView view, String title);
        }

        private UploadHandler uploadHandler;

        public void setUploadHandler(UploadHandler handler) {
            uploadHandler = handler;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning false tells the WebView the file request was not handled.
            if (uploadHandler == null) {
                return false;
            }
            // The handler yields one Uri, which is wrapped in a one-element array; no pick (null)
            // is passed on as null, which cancels the request.
            uploadHandler.showFileChooser(value -> filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value}));
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (uploadHandler != null) {
                uploadHandler.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (uploadHandler != null) {
                uploadHandler.onHideCustomView();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (uploadHandler != null) {
                uploadHandler.onReceivedTitle(view, title);
            }
        }
    }
}
