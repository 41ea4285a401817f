package com.duowan.jswebview.web.js.module;

import android.content.Context;

/**
 * A module of the web pages' JS bridge: the page calls one of its methods by name with a JSON parameter, and may
 * pass a callback that the module answers later.
 */
public interface JsModule {

    String moduleName();

    /** Runs the named method; the returned text goes back to the page at once. */
    String invoke(String method, String param, JsCallback callback);

    void release();

    /** The page's callback: the result (a JS expression, usually a quoted JSON text) is handed to the page. */
    interface JsCallback {
        void invokeCallback(String result);
    }

    /** One method of a module. */
    interface MethodHandler {
        String invoke(String param, JsCallback callback, Context context);

        String methodName();
    }
}
