/*
 * Result envelope for bridge calls: a code, a message and a data payload.
 */
package com.dorvarex.callme.webview.model;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class JsResult {
    public int code = 0;
    public String message = "";
    public Object data = "";

    public JsResult() {
    }

    /**
     * The bridge uses code -1 to signal a missing module or a failed call.
     */
    public JsResult(int code) {
        this.code = code;
    }
}
