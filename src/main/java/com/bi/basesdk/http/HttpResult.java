/*
 * Response envelope whose public fields Gson fills. Code 0 means success both for isSuccess and
 * for BaseDataRepository's result check, and the server text may arrive as msg or as message.
 */
package com.bi.basesdk.http;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bi.baseapi.http.IHttpResult;

@Keep
public class HttpResult<T> implements IHttpResult {

    public int code;
    public String msg;
    public String message;
    public T data;

    public HttpResult() {
    }

    public HttpResult(int code, String message, T t) {
        this.code = code;
        this.message = message;
        this.msg = message;
        data = t;
    }

    public T getData() {
        return data;
    }

    @Override
    public String getMsg() {
        // Prefers msg and falls back to message when msg is null or empty.
        return TextUtils.isEmpty(msg) ? message : msg;
    }

    @Override
    public int getCode() {
        return code;
    }

    @NonNull
    @Override
    public String toString() {
        return "code = " + code + ", message = " + message;
    }

    public boolean isSuccess() {
        return code == 0;
    }

}
