package com.bi.basesdk.http.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/***
 *自定义接口重试*/
class RetryInterceptor constructor(retryCount: Int = 2) : Interceptor {

    companion object

    // 最大重定次数
    private val retryCount: Int = retryCount

    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())
        var tryCount = 0
        // The same request is sent again until isSuccessful is true or retryCount extra calls are made; the
        // default 2 allows 3 calls in all.
        while (response?.isSuccessful != true && tryCount++ < retryCount) {
            tv.athena.klog.api.KLog.i("RetryInterceptor", "intercept retry num ", tryCount)
            response.close()
            response = chain.proceed(chain.request())
        }
        return response
    }
}
