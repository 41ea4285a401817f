/*
 * Relays JavaScript bridge results and missing-handler notices to the owning WebViewFragment,
 * moving each onto the UI thread of the fragment's activity. The fragment and adapter fields must
 * be set before the bridge calls in. When the fragment has no activity, both callbacks return
 * without doing anything.
 */
package com.duowan.jswebview.web;

import android.app.Activity;

import com.duowan.jswebview.web.js.bridge.BridgeCallback;
import com.yy.mobile.util.log.MLog;

class ActivityBridgeCallback implements BridgeCallback {
    WebViewFragment fragment;

    WebViewFragment.ChromeClientAdapter adapter;
    @Override
    public void onResult(final Object data) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 adapter.onJsResult(data);
            }
        });
    }

    @Override
    public void onJsHandlerNotFound(final String callbackId, final String handlerName) {
        MLog.warn("WebViewFragment","jdoe, callbackId = " + callbackId + ", handlerName = " + handlerName);
        final Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the page has no askForHandlePopAction handler, the native side does the pop
                // itself: it goes back in web history if it can, otherwise it finishes the
                // activity. Other missing handlers are only logged.
                if ("askForHandlePopAction".equals(handlerName)){
                    if (fragment.webView.canGoBack()) {
                        fragment.webView.goBack();
                    } else {
                        activity.finish();
                    }
                }
            }
        });
    }
}
