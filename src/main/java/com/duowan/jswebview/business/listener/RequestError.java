/*
 * An exception for a failed request. It carries either the usual message and cause or the
 * ResponseData of the failed request, together with a map of extra diagnostic values that toString
 * prints under four fixed keys.
 */
package com.duowan.jswebview.business.listener;

import java.util.HashMap;
import java.util.Map;

public class RequestError extends Exception {
    public static final String localIP = "localIP";
    public static final String localDNS = "localDNS";
    public static final String serverIP = "serverIP";
    public static final String requestUrl = "requestUrl";


    /**
     * Callers fill this map using the four key constants above. Any other key is kept but never
     * printed.
     */
    public Map<String, Object> extendMsg = new HashMap();
    public final ResponseData responseData;

    public RequestError() {
        this.responseData = null;
    }

    public RequestError(String reason) {
        super(reason);
        this.responseData = null;
    }

    public RequestError(String reason, Throwable cause) {
        super(reason, cause);
        this.responseData = null;
    }

    public RequestError(Throwable cause) {
        super(cause);
        this.responseData = null;
    }

    /**
     * Only this constructor sets responseData. The message and cause stay null, and every other
     * constructor leaves responseData null.
     */
    public RequestError(ResponseData responseData) {
        this.responseData = responseData;
    }

    @Override
    public String toString() {
        // A key that was never put into extendMsg prints as "null". For example, an error with
        // only localIP set prints real values for that key and null for the other three.
        return "error:" + super.toString() + " localIP:" + extendMsg.get(localIP) + " localDNS:" +
                extendMsg.get(localDNS) + " serverIP:" + extendMsg.get(serverIP) + " requestUrl" + extendMsg.get(requestUrl) + " ";
    }
}
