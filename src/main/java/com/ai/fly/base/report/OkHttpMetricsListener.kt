/*
 * Listens to OkHttp call events to count successes and failures, time each call and remember the
 * server address per host, then uploads a report for each counted failure through ReportHelper.
 * callStart stores a start time keyed by the Call, and connectStart stores the resolved address
 * keyed by host name. callFailed or callEnd then removes that start time and reads the cached
 * address. The counters belong to one listener instance, and ReportHelper.addOkHttpListener
 * creates a new instance for each builder it is given.
 */
package com.ai.fly.base.report

import android.os.SystemClock
import android.util.LruCache
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.dralavo.log.TaggedLogger
import com.dralavo.net.wup.converter.FuncName
import com.yy.mobile.util.NetworkUtils
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol
import retrofit2.Invocation
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.HashMap

class OkHttpMetricsListener : EventListener() {
    private var successCount = 0
    private var failedCount = 0

    private val TAG = "OkHttpEventListener"
    private val ipCache = LruCache<String, String>(50)
    /**
     * Start times are keyed by Call and bounded to 100 entries. If an entry is evicted, callFailed
     * reports a time of 0 and callEnd neither logs nor counts the call.
     */
    private val startTimes = LruCache<Call, Long>(100)


    override fun connectStart(call: Call?, inetSocketAddress: InetSocketAddress?, proxy: Proxy?) {
        val host = inetSocketAddress?.address?.hostAddress
        if (host != null) {
            ipCache.put(call!!.request().url().host(), host)
        }
    }

    override fun callStart(call: Call) {
        startTimes.put(call, SystemClock.elapsedRealtime())
    }

    override fun callFailed(call: Call?, ioe: IOException) {
        // Cancelled calls are neither counted nor reported. The match on "Canceled" ignores case.
        if ("Canceled".equals(ioe.message, true)) {
            return
        }

        var func = ""
        val invocation = call!!.request().tag(Invocation::class.java)
        if (invocation != null) {
            func = invocation.method().getAnnotation(FuncName::class.java)?.value ?: ""
            // Failures of the report upload call itself are dropped, so a failing report does not
            // produce another report.
            if ("reportEvent".equals(func, false)) {
                return
            }
        }

        // Failures while offline are not counted, so they do not lower success_rate.
        if (!NetworkUtils.isNetworkAvailable(RuntimeContext.getContext())) {
            return
        }

        failedCount++

        val ip = ipCache.get(call.request().url().host()) ?: "0.0.0.1"
        val endTime = SystemClock.elapsedRealtime()
        // If the start time is missing, it falls back to endTime and spend_time is 0.
        val startTime = startTimes.remove(call) ?: endTime
        val spendTime = endTime - startTime

        val map: MutableMap<String, String> = HashMap()
        map.put("server_ip", ip)
        map.put("spend_time", spendTime.toString())
        map.put("url", call.request().url().toString())
        map.put("wup_func_name", func)
        map.put("exception", ioe.javaClass.name)
        map.put("http_method", call.request().method())
        map.put("failed_count", failedCount.toString())
        map.put("success_count", successCount.toString())
        // failedCount was already incremented, so the divisor is at least 1. For example, 9
        // successes and 1 failure give "90.00%". The default locale formats the number, so the
        // decimal separator can vary.
        map.put(
            "success_rate",
            String.format("%.2f%%", successCount.toFloat() / (successCount + failedCount) * 100)
        )

        ReportHelper.report(ReportType.OkHttp, map)


        // Besides the upload, the exception class name goes out as a statistics event and into the
        // error log.
        StatisticsManager.getInstance().onEvent("OkhttpCallFailed", ioe.javaClass.name)
        TaggedLogger.error(TAG, "callFailed: ${ip}, ${spendTime}ms, ${ioe}")
    }

    /**
     * Only calls whose start time is still cached count as successes; reportEvent calls are counted
     * but not reported.
     */
    override fun callEnd(call: Call?) {
        val endTime = SystemClock.elapsedRealtime()
        val startTime = startTimes.remove(call);
        if (startTime != null) {
            val spendTime = endTime - startTime
            val ip = ipCache.get(call!!.request().url().host()) ?: "0.0.0.1"
            TaggedLogger.info(TAG, "callEnd: ${ip}, ${spendTime}ms," + call!!.request().toString())
            // as in callFailed, a report's own call makes no further report
            if (!"reportEvent".equals(call.request().tag(Invocation::class.java)?.method()?.getAnnotation(FuncName::class.java)?.value, false)) {
                StatisticsManager.getInstance().onEvent("OkhttpCallSuccess")
            }
            successCount++
        }
    }

    /**
     * Connection-level completion and failure are not tracked. Only whole-call events feed the
     * counters.
     */
    override fun connectEnd(
        call: Call?,
        inetSocketAddress: InetSocketAddress?,
        proxy: Proxy?,
        protocol: Protocol?
    ) {
    }

    override fun connectFailed(
        call: Call?,
        inetSocketAddress: InetSocketAddress?,
        proxy: Proxy?,
        protocol: Protocol?,
        ioe: IOException?
    ) {
    }
}
