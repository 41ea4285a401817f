/*
 * Rewrites every outgoing request to carry app identity headers: user agent, user id, common state
 * parameters, package name, a trace id and a device id. In debug mode, GET requests also get os
 * and version query parameters, with version set to the process name. The user agent and device id
 * are cached on the instance, while uid, state and trace id are read again on every request.
 */
package com.bi.basesdk.http.interceptor;

import android.text.TextUtils;

import com.bi.basesdk.http.HttpParamHelper;
import com.bi.basesdk.login.LoginHelper;
import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.mobile.util.CommonUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    private String cachedUserAgent ;
    private String processName ;
    private String packageName ;
    private String cachedDeviceId;
    private boolean isDebug;

    public HeaderInterceptor(boolean isDebug) {
        this.isDebug = isDebug ;
        this.processName = RuntimeContext.getAppProcessName() ;
        this.packageName = RuntimeContext.getPackageName();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();// 得到request对象
        RequestBody body = original.body();//得到原始body
        // Setting the scheme and host to their current values leaves the builder as an unchanged
        // copy of the URL.
        HttpUrl.Builder  urlBuilder = original.url().newBuilder().scheme(original.url().scheme()).host(original.url().host());
        switch (original.method().toUpperCase()) {
            case "GET":
                if(isDebug){
                    urlBuilder.addQueryParameter("os", "android");
                    urlBuilder.addQueryParameter("version", processName);
                }
                break;
            case "POST":
                break;

        }



        // Only Dw-Ua is removed before it is added again; the other headers use addHeader, so a
        // request that already has one of them ends up with both values.
        return chain.proceed(original.newBuilder()
                .method(original.method(),body) //实现的时候使用原始的Request方法
                .url(urlBuilder.build())
                .removeHeader("Dw-Ua")
                .addHeader("Dw-Ua", getCachedUserAgent())
                .addHeader("Dw-Uid", String.valueOf(LoginHelper.getUid()))
                .addHeader("Dw-State", HttpParamHelper.getCommonParams())
                .addHeader("Dw-Pkg", packageName)
                .addHeader("X-traceid", CommonUtils.getCommonTraceId())
                .addHeader("Dw-Hd", getCachedDeviceId())
                .build());
    }


    /**
     * Fetches again whenever the cached value is null or empty, so a value that is not yet
     * available is retried on the next request instead of staying empty.
     */
    private String getCachedUserAgent() {
        if (TextUtils.isEmpty(cachedUserAgent)) {
            cachedUserAgent = HttpParamHelper.getUserAgent();
        }
        return cachedUserAgent;
    }

    private String getCachedDeviceId() {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceId = HttpParamHelper.getDeviceId();
        }
        return cachedDeviceId;
    }

}
