package com.duowan.jswebview.business.listener;

import java.util.Collections;
import java.util.Map;

/** What a server answered to a request: status code, body bytes and headers. */
public class ResponseData {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public ResponseData(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
    }
}
