/*
 * Percent-encodes the JSON text in the request's data query parameter before the request proceeds.
 * Then, only in debuggable builds with the switch_to_china_cdn preference on, it rewrites CDN host
 * strings inside the response body. The request keeps its method, body and other parameters, and a
 * request whose data is absent or empty passes through with its URL unchanged. The host rewrite
 * reads the whole response body into a string.
 */
package com.duowan.minivideo.data.http;

import android.text.TextUtils;

import com.duowan.basesdk.pref.PreferenceStore;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@DontProguardClass
public class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        // queryParameter returns the decoded value, or null when the parameter is absent; the
        // isEmpty check below covers both cases.
        String data = oldRequest.url().queryParameter("data");
        if (!TextUtils.isEmpty(data)) {
            // queryParameter has already decoded the value once; its own '%' and '+' are encoded
            // first, so the server reads them as typed and not as escapes or spaces.
            data = data.replace("%", URLEncoder.encode("%", "utf-8")).replace("+", URLEncoder.encode("+", "utf-8"));
            // Then JSON punctuation is re-encoded, e.g. {"a":[1]} becomes %7B"a"%3A%5B1%5D%7D;
            // quotes and letters stay as they are.
            data = data.replace("{", URLEncoder.encode("{", "utf-8")).replace("}", URLEncoder.encode("}", "utf-8"));
            // '%' was replaced before these steps, so the %2C, %3A and similar escapes added here
            // are not encoded again; moving the '%' step later would turn %2C into %252C.
            data = data.replace(",", URLEncoder.encode(",", "utf-8"));
            data = data.replace(":", URLEncoder.encode(":", "utf-8"));
            data = data.replace("[", URLEncoder.encode("[", "utf-8")).replace("]", URLEncoder.encode("]", "utf-8"));
            // Backslashes from JSON escapes become %5C.
            data = data.replace("\\", URLEncoder.encode("\\", "utf-8"));
        }
        HttpUrl.Builder builder = oldRequest.url().newBuilder()
                .scheme(oldRequest.url().scheme())
                .host(oldRequest.url().host());
        if (!TextUtils.isEmpty(data)) {
            // setEncodedQueryParameter replaces any existing data values and takes the string as
            // already encoded, so the escapes built above reach the wire as written.
            builder.setEncodedQueryParameter("data", data);
        }
        Response response = chain.proceed(oldRequest.newBuilder().method(oldRequest.method(), oldRequest.body())
                .url(builder.build())
                .build());

        // Both conditions must hold; otherwise the response is returned as it came back.
        if (BasicConfig.getInstance().isDebuggable() && PreferenceStore.instance().getBoolean("switch_to_china_cdn", false)) {
            MediaType contentType = response.body().contentType();
            String newBody = null;
            // string() reads the whole body into memory and consumes it.
            String oldBody = response.body().string();
            try {
                if (!TextUtils.isEmpty(oldBody)) {
                    // Each replace changes every occurrence of that host prefix in the body text.
                    newBody = oldBody.replace("http://cdn-a.example", "http://inner-cdn.example");
                    newBody = newBody.replace("http://cdn-b.example", "http://inner-cdn.example");
                    newBody = newBody.replace("http://cdn-c.example", "http://inner-cdn.example");

                    newBody = newBody.replace("http://intl-cdn-a.example", "http://intl-inner-cdn.example");
                    newBody = newBody.replace("http://intl-cdn-b.example", "http://intl-inner-cdn.example");
                    newBody = newBody.replace("http://intl-cdn-c.example", "http://intl-inner-cdn.example");
                }
            } catch (Exception e) {
                MLog.error("CommonParamsInterceptor", "response replace string error");
                newBody = null;
            }

            if (!TextUtils.isEmpty(newBody)) {
                // The original contentType is reused, so the rebuilt body keeps the response's
                // media type.
                ResponseBody responseBody = ResponseBody.create(contentType, newBody);
                return response.newBuilder().body(responseBody).build();
            }
        }
        return response;
    }
}
