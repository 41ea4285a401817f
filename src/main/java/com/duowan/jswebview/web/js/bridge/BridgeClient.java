package com.duowan.jswebview.web.js.bridge;

/**
 * The native end of the page's message bridge: handlers the page may call, calls and events to the page, and
 * the messages the page sends (through JSBridge).
 */
public interface BridgeClient {
    void registerHandler(String handlerName, BridgeHandler handler);

    void callHandler(String handlerName, Object data, BridgeCallback callback);

    void sendEvent(String eventName, Object data);

    void onJavaScriptMessage(String message);

    void onHandlerNotFound(String callbackId, String handlerName);

    void destroy();
}
