/*
 * Wraps each Retrofit response-body converter so that every conversion is timed and reported to
 * HiidoSDK. The report key is the base URL followed by the @GET or @POST path.
 * responseBodyConverter builds the key and hands parsing to the next converter in the chain.
 * MetricsBodyConverter runs that converter, measures how long it takes and passes either the
 * result or the thrown error to report. buildAndSendReport turns the outcome into a code and a
 * message and sends two events, and report keeps any failure in that step from reaching the
 * caller.
 */
package com.bi.basesdk.http

import android.text.TextUtils
import com.bi.baseapi.http.IHttpResult
import com.google.gson.JsonParseException
import com.yy.hiidostatis.api.HiidoSDK
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 获取请求的指标
 */
object MetricsConverterFactory : Converter.Factory() {

    private var logTag = "MetricsRetrofitConverter"

    /**
     * Catches every Throwable, so a failing report never changes what the converter returns or
     * throws.
     */
    private fun report(path: String, result: Any?, error: Throwable?, body: ResponseBody, responseTime: Long) {
        try {
            buildAndSendReport(path, result, error, body, responseTime)
        } catch (t: Throwable) {
            tv.athena.klog.api.KLog.d(logTag, "Report Error?? %s", t)
        }
    }

    /**
     * Code 0 comes only from an IHttpResult whose getCode is 0. A result that is not an
     * IHttpResult gives -9998 with its class name, and a null result gives -9999. Errors give
     * -9997 for IOException, -9996 for JsonParseException and -9995 for anything else, with the
     * error's name, message and cause joined by colons.
     */
    private fun buildAndSendReport(path: String, result: Any?, error: Throwable?, body: ResponseBody, responseTime: Long) {
        var codeString = 0
        var msg = ""
        if (error == null) {
            if (result != null) {
                if (result is IHttpResult) {
                    codeString = result.getCode()
                    msg = result.getMsg()
                } else {
                    codeString = -9998
                    msg = result.javaClass.toString()
                }
            } else {
                codeString = -9999
                msg = "result is null"
            }
        } else if (error is IOException) {
            codeString = -9997
            msg = error.javaClass.simpleName + ":" + error.message + ":" + error.cause
        } else if (error is JsonParseException) {
            codeString = -9996
            msg = error.javaClass.simpleName + ":" + error.message + ":" + error.cause
        } else {
            codeString = -9995
            msg = error.javaClass.simpleName + ":" + error.message + ":" + error.cause
        }

        // Only non-zero codes are logged, but both events below are sent for every outcome.
        if (codeString != 0) {
            tv.athena.klog.api.KLog.d(logTag, "converter response Error?? Code: %d  Msg: %s  %s ", codeString, msg, path)
        }

        val map = mapOf(
            "code" to codeString.toString(),
            "msg" to msg,
            "ContentType" to body.contentType().toString(),
            "time" to responseTime.toString()
        )

        HiidoSDK.instance().reportSrcData(50274, path, "Retrofit", responseTime, map)
        HiidoSDK.instance().reportReturnCode(50273, path, responseTime, "" + codeString)
    }

    override fun responseBodyConverter(type: Type?, annotations: Array<Annotation>?,
                                       retrofit: Retrofit?): Converter<ResponseBody, *>? {
        val requestPath = getPathFromAnnotations(annotations!!)
        // The key is the base URL string followed by the first non-empty @GET or @POST value, or
        // the base URL alone when no such value is found.
        val key = String.format("%s%s", retrofit!!.baseUrl(), requestPath)

        // Passing this factory as the skip point makes Retrofit choose the next registered
        // converter, so that converter does the actual parsing.
        val converter = retrofit.nextResponseBodyConverter<Any>(this, type!!, annotations)
        return MetricsBodyConverter<Any>(converter, key)
    }

    private fun getPathFromAnnotations(annotations: Array<Annotation>): String {
        for (annotation in annotations) {
            val path = getPathFromAnnotation(annotation)
            if (!TextUtils.isEmpty(path)) {
                return path!!
            }
        }
        return ""
    }

    private fun getPathFromAnnotation(annotation: Annotation?): String? {
        if (annotation == null) {
            return null
        }
        if (annotation is GET) {
            return annotation.value
        }
        if (annotation is POST) {
            return annotation.value
        }
        // Every annotation other than GET or POST ends up here and logs a warning, even when a
        // later annotation supplies the path.
        tv.athena.klog.api.KLog.w(logTag, "getRequestPathFromAnnotation Failed %s", annotation)
        return null
    }

    private class MetricsBodyConverter<T>(private val converter: Converter<ResponseBody, Any>,
                                          private val key: String) : Converter<ResponseBody, T?> {

        @Throws(IOException::class)
        override fun convert(value: ResponseBody): T? {
            return readBody(value)
        }

        private fun readBody(body: ResponseBody): T? {
            val length = body.contentLength()
            // A body with a declared length of 0 returns null without calling the converter or
            // reporting. A length of -1, meaning unknown, still goes through conversion.
            if (length == 0L) {
                return null
            }
            var result: Any? = null
            // The measured time covers only the delegate's parsing, not the network call.
            val beginTime = System.currentTimeMillis()
            try {
                result = converter.convert(body)
                report(key, result, null, body, System.currentTimeMillis() - beginTime)
            } catch (t: Throwable) {
                report(key, null, t, body, System.currentTimeMillis() - beginTime)
                // The error is rethrown after reporting, so Retrofit still sees the conversion
                // failure.
                throw t
            }
            return result as T?
        }
    }
}
