/*
 * Measures each OkHttp call's phase timings and reports one outcome per call. callStart puts a
 * CallMetrics for the call into a shared synchronized map. The phase callbacks look that record up
 * and stamp start and end times. callEnd or callFailed removes it and runs reportMetrics, which
 * turns the cancel state, exception and HTTP status into a string code through resolveErrorCode,
 * sends URL, total time and code to the statistics SDK, and logs the full breakdown. Callbacks for
 * a call that is not in the map do nothing.
 */
package com.bi.basesdk.http.event

import android.annotation.SuppressLint
import android.os.SystemClock
import androidx.collection.ArrayMap
import com.bi.basesdk.http.HostConfig
import com.bi.basesdk.http.HttpParamHelper
import com.bi.basesdk.http.UrlUtils
import com.yy.hiidostatis.api.HiidoSDK
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.apache.http.conn.ConnectTimeoutException
import tv.athena.klog.api.KLog
import tv.athena.util.AppContextHolder
import tv.athena.util.NetworkChecker
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Collections
import javax.net.ssl.SSLException

/**
 * Http网络请求耗时监测类.
 */
class HttpMetricsEventListener : EventListener() {
    /**
     * Keyed by Call, an entry lives only from callStart until callEnd or callFailed removes it.
     * The map is synchronized because callbacks for different calls may run on different threads.
     * Every phase callback uses a nullable lookup, so events that arrive after removal are
     * dropped.
     */
    private val callMetrics: MutableMap<Call, CallMetrics> =
        Collections.synchronizedMap(ArrayMap())

    /**
     * An inner class, so reportMetrics can call the outer resolveErrorCode. Each phase keeps a
     * start stamp and a duration, and a duration stays 0 when its phase never completes.
     */
    private inner class CallMetrics {
        private var dnsStartTime: Long = 0
        private var dnsDuration: Long = 0

        private var connectStartTime: Long = 0
        private var connectDuration: Long = 0

        private var requestStartTime: Long = 0
        private var requestDuration: Long = 0
        private var requestSize: Long = 0

        private var responseStartTime: Long = 0
        private var responseDuration: Long = 0
        private var responseSize: Long = 0

        private var protocol: Protocol? = null

        // Set when the object is built, which happens in callStart, so callDuration runs from call
        // start to the report.
        private val startTime = SystemClock.elapsedRealtime()
        private var callDuration = 0L

        private val call: Call

        // Stays -1 until responseHeadersEnd supplies a status, so a call that fails before
        // response headers reports -1 here.
        private var httpCode = -1
        private var traceId = ""

        constructor(call: Call) {
            this.call = call
        }

        fun setProtocol(p: Protocol?) {
            protocol = p
        }

        fun setHttpCode(code: Int) {
            httpCode = code
        }

        fun markDnsStart() {
            dnsStartTime = SystemClock.elapsedRealtime()
        }

        // The start stamp is checked and then cleared, so an end without a matching start keeps
        // the old duration. For example, a start at 1000 ms and an end at 1045 ms give dnsDuration
        // 45.
        fun markDnsEnd() {
            if (dnsStartTime > 0L) {
                dnsDuration = SystemClock.elapsedRealtime() - dnsStartTime
                dnsStartTime = 0L
            }
        }

        fun markConnectStart() {
            connectStartTime = SystemClock.elapsedRealtime()
        }

        fun markConnectEnd() {
            if (connectStartTime > 0L) {
                connectDuration = SystemClock.elapsedRealtime() - connectStartTime
                connectStartTime = 0L
            }
        }

        fun markRequestHeadersStart() {
            requestStartTime = SystemClock.elapsedRealtime()
        }

        // Records the headers-only duration and leaves requestStartTime set, so markRequestBodyEnd
        // can later overwrite requestDuration with the span from headers start to body end. The
        // trace id is read from this Request.
        fun markRequestHeadersEnd(request: Request) {
            if (requestStartTime > 0L) {
                requestDuration = SystemClock.elapsedRealtime() - requestStartTime
            }
            traceId = LoggingEventListener.getTraceId(request)
        }

        // Fires only for requests with a body. It covers headers start through body end and sets
        // requestSize, which stays 0 for bodiless requests.
        fun markRequestBodyEnd(byteCount: Long) {
            if (requestStartTime > 0L) {
                requestDuration = SystemClock.elapsedRealtime() - requestStartTime
                requestStartTime = 0L
                requestSize = byteCount
            }
        }

        fun markResponseHeadersStart() {
            responseStartTime = SystemClock.elapsedRealtime()
        }

        // Spans response headers start to body end. A response whose body end never fires keeps
        // duration and size 0.
        fun markResponseBodyEnd(byteCount: Long) {
            if (responseStartTime > 0L) {
                responseDuration = SystemClock.elapsedRealtime() - responseStartTime
                responseStartTime = 0L
                responseSize = byteCount
            }
        }

        /**
         * Call exit
         */
        fun reportMetrics(ioe: IOException? = null) {
            // Any Throwable from reporting or logging is caught and logged here, so it never
            // escapes into the OkHttp callback.
            try {
                if (startTime > 0L) {
                    callDuration = SystemClock.elapsedRealtime() - startTime
                }
                val errorCode: String = resolveErrorCode(ioe, call, httpCode);
                val host = UrlUtils.stripQuery(call.request().url().toString())
                // This breakdown goes only into the log line; the report call receives just the
                // URL, total time and error code. requestProtocol follows
                // HostConfig.isHttp2Enabled, while protocol is what the response used, or empty if
                // no response headers arrived.
                val extra = mapOf<String, String>(
                    "dns" to dnsDuration.toString(),
                    "connect" to connectDuration.toString(),
                    "request" to requestDuration.toString(),
                    "reqSize" to requestSize.toString(),
                    "response" to responseDuration.toString(),
                    "respSize" to responseSize.toString(),
                    "code" to errorCode,
                    "httpCode" to httpCode.toString(),
                    "errMsg" to (ioe?.message ?: ""),
                    "traceId" to traceId,
                    "callTime" to callDuration.toString(),
                    "country" to HttpParamHelper.getWupCountry(),
                    "requestProtocol" to (if (HostConfig.isHttp2Enabled) {
                        Protocol.HTTP_2
                    } else {
                        Protocol.HTTP_1_1
                    }).toString(),
                    "protocol" to (protocol ?: "").toString()
                )
                HiidoSDK.instance().reportReturnCode(50233, host, callDuration, errorCode)
                KLog.info(
                    tag,
                    "report: URL:$host Time: $callDuration  Extra: $extra ")
            } catch (e: Throwable) {
                KLog.exception(tag, "Connect Host Failed", e)
            }
        }
    }

    override fun callStart(call: Call) {
        callMetrics.put(call, CallMetrics(call))
    }

    /**
     * Removing the entry before reporting means a call reports at most once and the map does not
     * keep finished calls.
     */
    override fun callEnd(call: Call) {
        super.callEnd(call)
        callMetrics.remove(call)?.reportMetrics()
    }

    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        callMetrics.remove(call)?.reportMetrics(ioe)
    }

    override fun dnsStart(call: Call, domainName: String) {
        callMetrics.get(call)?.markDnsStart()
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>?) {
        callMetrics.get(call)?.markDnsEnd()
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        callMetrics.get(call)?.markRequestHeadersStart()
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        callMetrics.get(call)?.markRequestHeadersEnd(request)
    }

    override fun responseHeadersStart(call: Call) {
        callMetrics.get(call)?.markResponseHeadersStart()
    }

    override fun responseBodyEnd(call: Call?, byteCount: Long) {
        callMetrics.get(call)?.markResponseBodyEnd(byteCount)
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        callMetrics.get(call)?.setProtocol(response.protocol())
        callMetrics.get(call)?.setHttpCode(response.code())
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        callMetrics.get(call)?.markRequestBodyEnd(byteCount)
    }

    override fun connectStart(call: Call?, inetSocketAddress: InetSocketAddress?, proxy: Proxy?) {
        callMetrics.get(call)?.markConnectStart()
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy?,
        protocol: Protocol?
    ) {
        callMetrics.get(call)?.markConnectEnd()
    }

    override fun connectFailed(
        call: Call?,
        inetSocketAddress: InetSocketAddress?,
        proxy: Proxy?,
        protocol: Protocol?,
        ioe: IOException?
    ) {
        // A failed attempt also closes the connect timing, so connectDuration holds the last
        // attempt that ended, whether it failed or not.
        callMetrics.get(call)?.markConnectEnd()
    }

    @SuppressLint("MissingPermission")
    private fun resolveErrorCode(e: IOException?, call: Call, i: Int): String {
        // Checks run in order and the first match wins, so cancellation beats any exception. For
        // example, a canceled call gives -6, no exception with 200 gives 0, no exception with 404
        // gives "404", and no exception with httpCode -1 falls through to the else branch.
        return when {
            call.isCanceled -> {
                canceledCode
            }
            e == null && 200 <= i && i < 300 -> {
                successCode
            }
            e == null && i > 0 -> {
                i.toString()
            }
            e is ConnectTimeoutException -> {
                connectTimeoutCode
            }
            e is SocketTimeoutException -> {
                socketTimeoutCode
            }
            e is SSLException -> {
                sslErrorCode
            }
            e is SocketException -> {
                socketErrorCode
            }
            e is UnknownHostException -> {
                // Network availability separates a resolution failure while offline (-9) from one
                // while online (-7). The else branch makes the same split between -8 and -2.
                if (!NetworkChecker.isNetworkAvailable(AppContextHolder.appContext)) {
                    noNetworkUnknownHostCode
                } else {
                    unknownHostCode
                }
            }
            else -> {
                if (!NetworkChecker.isNetworkAvailable(AppContextHolder.appContext)) {
                    noNetworkCode
                } else {
                    genericErrorCode
                }
            }
        }
    }

    /**
     * Outcome codes sent with the URL. HTTP statuses outside 2xx are reported as their own
     * positive numbers, while these codes use 0 and negative values.
     */
    companion object {
        private val successCode = "0"
        private val connectTimeoutCode = "-1"
        private val genericErrorCode = "-2"
        //Socket超时，不能区分是'连接超时'还是'读取数据超时'
        private val socketTimeoutCode = "-3"
        private val sslErrorCode = "-4"
        //取消请求、即主动中断请求
        private val canceledCode = "-6"
        //域名解析失败，在域名无法解析ip的情况下出现，但有网络
        private val unknownHostCode = "-7"
        //网络不可用
        private val noNetworkCode = "-8"
        //域名解析失败，在域名无法解析ip的情况下出现，但无网络
        private val noNetworkUnknownHostCode = "-9"
        //Socket异常
        private val socketErrorCode = "-10"

        val tag = "MetricsMonitorListener"
    }
}
