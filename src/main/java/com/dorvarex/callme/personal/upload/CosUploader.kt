package com.dorvarex.callme.personal.upload

import android.annotation.SuppressLint
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.rpc.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.personal.model.TokenBean
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.cos.xml.model.`object`.PutObjectResult
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog
import tv.athena.service.api.MessageResponse
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.AppContextHolder

object CosUploader {

    private val logTag = "${CosUploader::class.java.simpleName}"

    /**
     * Built once, with only the region; the bucket is supplied separately on each
     * PutObjectRequest.
     */
    private val serviceConfig = CosXmlServiceConfig.Builder()
        .setRegion(CosConfig.region)
        .builder()

    /**
     * Created during object initialisation, so AppContextHolder.appContext must already be set the
     * first time CosUploader is touched.
     */
    private val cosService = CosXmlService(AppContextHolder.appContext, serviceConfig)

    /**
     * Returns at once; the outcome arrives later on the main thread through callback. The
     * Disposable from subscribe is not kept, so the caller cannot cancel an upload in progress.
     */
    @SuppressLint("CheckResult")
    fun upload(srcPath: String, callback: IMessageCallback3<String>) {
        Throwable()
        // File name after the last path separator
        val srcFileName = srcPath.substring(srcPath.lastIndexOf("/") + 1)
        // For "/sdcard/pic/a.jpg" the token is requested for "/avatar/a.jpg". A path with no "/"
        // is used whole, because lastIndexOf gives -1 and substring starts at 0. observeOn(io)
        // moves the blocking upload off whichever thread delivers the token callback.
        Observable.just(srcFileName)
            .flatMap(AvatarPathMapper)
            .observeOn(Schedulers.io())
            .flatMap(UploadMapper(srcPath))
            .compose(getSchedulerTransformer())
            .map(UploadResultMapper)
            .subscribe(UploadSuccessConsumer(callback), UploadErrorConsumer(callback))
    }

    private fun createTokenObservable(fileName: String): Observable<TokenBean> = Observable.create(TokenSubscriber(fileName))

    private fun createUploadObservable(
        token: String,
        cosPath: String,
        srcPath: String
    ): Observable<Any> = Observable.create(PutObjectSubscriber(cosPath, srcPath, token))

    /**
     * The cast is unchecked; it works for any T because the transformer only changes threads and
     * passes items through unchanged.
     */
    private fun <T> getSchedulerTransformer(): ObservableTransformer<T, T> = SchedulerTransformer as ObservableTransformer<T, T>

    /**
     * region feeds serviceConfig, and bucket is read for every PutObjectRequest.
     */
    object CosConfig {
        private val appId = "YOUR_COS_APP_ID"
        val region = "ap-mumbai"
        private val bucketName = "callme-YOUR_COS_APP_ID"

        val bucket
            get() = bucketName
    }

    /**
     * subscribeOn(io) starts the token request on an io thread. observeOn(main) makes
     * UploadResultMapper and both consumers run on the main thread.
     */
    private object SchedulerTransformer : ObservableTransformer<Any, Any> {
        override fun apply(upstream: Observable<Any>): ObservableSource<Any> {
            return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Prefixes the bare file name, so "a.jpg" becomes "/avatar/a.jpg" in the token request.
     */
    private object AvatarPathMapper : Function<String, Observable<TokenBean>> {
        override fun apply(it: String): Observable<TokenBean> = createTokenObservable("/avatar/$it")
    }

    /**
     * Uploads to the COS key given by the token reply's fileName, not the locally built name, and
     * authorises the upload with that reply's token.
     */
    private class UploadMapper(private val srcPath: String) :
        Function<TokenBean, Observable<Any>> {
        override fun apply(it: TokenBean): Observable<Any> = createUploadObservable(it.token, it.fileName, srcPath)
    }

    // Maps the COS result to the uploaded file's URL, or throws with an error code
    private object UploadResultMapper : Function<Any, String> {
        /**
         * A PutObjectResult with httpCode 204 yields its accessUrl. A PutObjectResult with 403
         * falls through to the -110110 branch. These thrown codes live only in the exception
         * message, which UploadErrorConsumer does not pass on.
         */
        override fun apply(it: Any): String {
            if (it is PutObjectResult && it.httpCode in 200..299) {
                return it.accessUrl
            }
            when (it) {
                is CosXmlClientException -> {
                    Logger.warn(logTag, "CosXmlClientException: ${it.message}")
                    throw Exception((-110111).toString())
                }
                // Catches every item that is neither exception type, including a PutObjectResult
                // outside 200..299.
                !is CosXmlServiceException -> {
                    Logger.debug(logTag, "upload photo failed")
                    throw Exception((-110110).toString())
                }
                else -> {
                    Logger.warn(logTag, "CosXmlServiceException: ${it.httpMessage}, ${it.message}")
                    throw Exception((-110112).toString())
                }
            }
        }
    }

    private class PutObjectSubscriber(
        private val cosPath: String,
        private val srcPath: String,
        private val token: String
    ) : ObservableOnSubscribe<Any> {
        /**
         * putObject blocks the subscribing thread, which is an io thread because of the observeOn
         * before the flatMap.
         */
        override fun subscribe(it: ObservableEmitter<Any>) {
            val request = PutObjectRequest(CosConfig.bucket, cosPath, srcPath)
            request.setRequestHeaders("Authorization", token, false)
            // COS exceptions are emitted as normal items, not errors, so UploadResultMapper can
            // tell client and service failures apart. Any other throwable leaving subscribe is
            // turned into onError by Observable.create.
            try {
                it.onNext(cosService.putObject(request))
                it.onComplete()
            } catch (clientException: CosXmlClientException) {
                it.onNext(clientException)
                it.onComplete()
                KLog.error(logTag, "CosXmlClientException: %s", clientException.toString())
            } catch (serviceException: CosXmlServiceException) {
                it.onNext(serviceException)
                it.onComplete()
                KLog.error(logTag, "CosXmlServiceException: %s", serviceException.toString())
            }
        }

    }

    /**
     * Turns the callback-based service call into a single TokenBean emission. The observable stays
     * open until the service calls back.
     */
    private class TokenSubscriber(private val fileName: String) : ObservableOnSubscribe<TokenBean> {
        override fun subscribe(it: ObservableEmitter<TokenBean>) {

            val params: Map<String, String> = hashMapOf(
                Pair("fileName", fileName),
                Pair("httpMethod", "PUT")
            )

            // A success reply with a null bean becomes an error. A failure passes on ex, or, if ex
            // is null, an Exception whose message is the error code.
            val requestCallback = object : IMessageCallback3<TokenBean> {
                override fun onMessageSuccess(t: TokenBean?, successCode: Int, successMsg: String) {
                    Logger.info(logTag, "getNormalUploadToken success: $t, code:$successCode, msg:$successMsg")
                    if (t != null) {
                        it.onNext(t)
                        it.onComplete()
                    } else {
                        it.onError(Throwable((-110110).toString(), null))
                    }
                }

                override fun onMessageFail(errorCode: Int, ex: java.lang.Exception?) {
                    Logger.info(logTag, "getNormalUploadToken fail: errorCode:$errorCode, ex:$ex")
                    it.onError(ex ?: Exception(errorCode.toString()))
                }
            }

            val headers: Map<String, String> = HashMap()

            // params always holds two entries here, so the "{}" branch is taken only when Gson
            // throws JsonIOException.
            val jsonString = if (params.isNotEmpty()) {
                try {
                    Gson().toJson(params)
                } catch (e: JsonIOException) {
                    Logger.error(
                        "ServiceWorker",
                        " parse map --> ${params}  to json string failed !!  msg --> ${e.message}"
                    )
                    e.printStackTrace()
                    "{}"
                }
            } else "{}"


            // The reply passes through TokenRequestCallback, which parses it into TokenBean and
            // then hands it to requestCallback.
            ServiceMessenger.sendMessage(
                "callme_user",
                "genUserUploadToken",
                jsonString,
                TokenRequestCallback(requestCallback),
                "",
                headers
            )
        }

        /**
         * With a null callback, both results are silently dropped.
         */
        private class TokenRequestCallback(private val callback: IMessageCallback3<TokenBean>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {

            override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                // Only resultCode is passed on from ServiceFailResult; the rest of the failure
                // result is discarded.
                callback?.onMessageFail(errorCode.resultCode, e)
            }

            override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
                // The reply body is a ResponseMessage whose data field carries TokenBean as JSON.
                // If parsing fails, null is passed on instead of throwing.
                val jsonStr: String = response.message.data
                val kuType = object : TypeToken<TokenBean>() {}.type.also {
                    Logger.info("ServiceWorker", "gsonConvert type R is ${TokenBean::class.java.simpleName}")
                }
                val resultData: TokenBean? = try {
                    Gson().fromJson<TokenBean>(jsonStr, kuType)
                } catch (e: JsonSyntaxException) {
                    Logger.error("ServiceWorker", " gsonConvert  error, source json --> $jsonStr")
                    e.printStackTrace()
                    null
                }
                Logger.debug(
                    "ServiceWorker",
                    "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}"
                )
                // The server's code and msg are passed on unchanged even when resultData is null.
                // requestCallback then turns that null into an error.
                callback?.onMessageSuccess(
                    resultData,
                    response.message.code,
                    response.message.msg
                )
            }

            override fun get(): CommonPbConfig.ResponseMessage = CommonPbConfig.ResponseMessage()

        }
    }

    private class UploadSuccessConsumer(private val callback: IMessageCallback3<String>) : Consumer<Any> {
        override fun accept(it: Any) {
            val url = it as String
            if (url.length > 4 && url.substring(0, 4) == "http") {
                callback.onMessageSuccess(url, 200, "success")
            } else {
                callback.onMessageFail(-110110, Exception((-110110).toString()))
            }
        }
    }

    private class UploadErrorConsumer(private val callback: IMessageCallback3<String>) : Consumer<Throwable> {
        /**
         * Every error reaches callback with the same code, -110110, whatever it was: a token
         * failure, a COS exception or a non-2xx result.
         */
        override fun accept(it: Throwable) {
            callback.onMessageFail(-110110, Exception((-110110).toString()))
        }
    }
}
