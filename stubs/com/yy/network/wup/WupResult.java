// Stand-in for the YY network SDK's WUP call result (com.yy.network.wup.WupResult): per request class,
// the server's result code (its "" value) and its response struct.
package com.yy.network.wup;

import com.duowan.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public class WupResult {
    private final ResponseCode responseCode;
    private final Map<Class<?>, Integer> resultCodes = new HashMap<>();
    private final Map<Class<?>, JceStruct> responses = new HashMap<>();

    WupResult(ResponseCode responseCode) {
        this.responseCode = responseCode;
    }

    void put(Class<?> requestClass, Integer resultCode, JceStruct response) {
        resultCodes.put(requestClass, resultCode);
        responses.put(requestClass, response);
    }

    public ResponseCode getResponseCode() {
        return responseCode;
    }

    public Integer getResultCode(Class<?> requestClass) {
        return resultCodes.get(requestClass);
    }

    public JceStruct getResponse(Class<?> requestClass) {
        return responses.get(requestClass);
    }
}
