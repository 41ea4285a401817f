/*
 * Re-sends a request while its response is unsuccessful, up to maxRetryCount extra attempts.
 */
package com.ai.fly.utils.okhttp;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    public int maxRetryCount = 3;
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // retries are counted per request
        int retryNum = 0;
        // With the default of 3, a request is sent at most four times; an IOException from proceed
        // stops retrying and propagates.
        while (!response.isSuccessful() && retryNum < maxRetryCount) {
            retryNum++;
            // Closing each discarded response before sending again releases its body and
            // connection.
            response.close();
            response = chain.proceed(request);
            Log.e("OkHttpLogging", "mRetryNum=" + retryNum);
        }
        // Returns the last response, even when response.isSuccessful() is still false.
        return response;
    }
}
