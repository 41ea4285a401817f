/*
 * Fetches upload credentials through a Retrofit client for VideoUploadApi, choosing the logged-in
 * endpoint when LoginHelper reports a session and the anonymous one otherwise. Both paths map the
 * response through the same check, so a bad response becomes an UploadException with code -300
 * delivered as an error of the returned Observable. requestUploadToken calls the api field that
 * createApi assigns.
 */
package com.bi.basesdk.oss

import com.bi.basesdk.http.DefaultEnvDataRepository
import com.bi.basesdk.http.EmptyBodyConverterFactory
import com.bi.basesdk.http.MetricsConverterFactory
import com.bi.basesdk.http.interceptor.RetryInterceptor
import com.bi.basesdk.login.LoginHelper
import com.yy.mobile.http.OkhttpClientMgr
import com.bi.basesdk.upload.VideoUploadApi
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class OssTokenRepository : DefaultEnvDataRepository<VideoUploadApi>(false) {
    // Requests one upload token per file; the response must carry exactly `count` file objects.
    fun requestUploadToken(count: Int): Observable<OssTokenBean> {
        // The uid and web token from LoginHelper go only to the logged-in endpoint.
        if (LoginHelper.isLogin()) {
            return api.getUploadTokenBean(
                    LoginHelper.getUid(),
                    LoginHelper.getWebToken(),
                    count)
                    .map {
                        val data = it.data
                        // Example: with count 3, a response with code 0 and 2 file objects still
                        // throws.
                        if (it.code != 0 || data == null || data.fileObjs.size != count) {
                            throw UploadException(-300, message = "error code:${it.code} msg:${it.message} size:${data?.fileObjs?.size}")
                        } else {
                            return@map data
                        }
                    }
        }
        return api.getUploadTokenAnonymity(
                count
        ).map {
            val data = it.data
            if (it.code != 0 || data == null || data.fileObjs.size != count) {
                // The "anonymity" prefix is the only thing that tells this failure apart from the
                // logged-in one in the message.
                throw UploadException(-300, message = "anonymity error code:${it.code} msg:${it.message} size:${data?.fileObjs?.size}")
            } else {
                return@map data
            }
        }
    }

    override fun getType(): Class<VideoUploadApi> = VideoUploadApi::class.java

    override fun createApi(url: String) {
        // newBuilder copies the shared client's settings, so adding the interceptor below leaves
        // the shared client unchanged.
        val builder = OkhttpClientMgr.getIns().getOkHttpClient(4).newBuilder()

        val client = builder
                .addInterceptor(RetryInterceptor())
                .build()

        // Retrofit asks converter factories in the order they were added, so the metrics and
        // empty-body factories get a chance before Gson, which accepts any type.
        api = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(MetricsConverterFactory)
                .addConverterFactory(EmptyBodyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
                .create(type)
    }
}
