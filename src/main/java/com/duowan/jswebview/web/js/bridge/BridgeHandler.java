package com.duowan.jswebview.web.js.bridge;

/**
 * A native handler a page may call by name through the bridge.
 */
public interface BridgeHandler {
    void handle(Object data, BridgeCallback callback);
}
