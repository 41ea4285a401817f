package com.duowan.jswebview.web.js.bridge;

/**
 * The answer to a bridge call: the other side's result, or word that it has no handler of that name.
 */
public interface BridgeCallback {
    void onResult(Object data);

    void onJsHandlerNotFound(String callbackId, String handlerName);
}
