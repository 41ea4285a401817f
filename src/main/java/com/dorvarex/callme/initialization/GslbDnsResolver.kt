/*
 * Resolves host names for the HTTP stack through the GSLB HTTP DNS service, and falls back to the
 * system resolver when that gives nothing usable. A single, eagerly created instance gets its
 * HttpDnsService from the runtime app context when the companion is first touched. lookup asks
 * that service for IP strings, turns each one into an InetAddress with parseIpv4, and returns them
 * when at least one parses. A dotted IPv4 literal, a missing service, an empty answer or an answer
 * where every entry fails to parse all end in Dns.SYSTEM.
 */
package com.dorvarex.callme.initialization

import com.yy.gslbsdk.GslbEvent
import com.yy.gslbsdk.HttpDnsService
import java.net.InetAddress
import java.util.Arrays
import okhttp3.Dns
import tv.athena.http.api.IDns
import tv.athena.klog.api.KLog
import tv.athena.util.FP
import tv.athena.util.RuntimeInfo

class GslbDnsResolver private constructor() : IDns {
    companion object {
        /**
         * Built during companion initialisation, so RuntimeInfo must already hold an app context
         * the first time instance is read; SdkInitializer first reads it inside initHttp.
         */
        val instance: GslbDnsResolver = GslbDnsResolver()
        private const val httpDnsAppId: String = "YOUR_GSLB_APP_ID"
        private val logTag: String = GslbDnsResolver::class.java.name
        private val gslbHosts = arrayOf("m-test.app.example",
        "m.app.example",
        "dubai-igame-index-test.app.example",
        "dubai-igame-index.app.example",
        "jlp-igame-index-test.app.example",
        "jlp-igame-index.app.example",
        "dubai-turnover-test.app.example",
        "dubai-turnover.app.example",
        "jlp-turnover-test.app.example",
        "jlp-turnover.app.example",
        "api-test.platform.example",
        "api.platform.example")
        val GslbMessageListener =
                object : GslbEvent.GslbEventListener {
                    override fun onMessage(message: String?) {
                        KLog.info(logTag, "GslbEventListener onMessage$message")
                    }
                }

    private var httpDnsService: HttpDnsService? = null

    init {
    KLog.info(logTag, "INIT")


    // If this yields null, httpDnsService stays null, the block below is skipped, and every later
    // lookup falls through to Dns.SYSTEM.
    httpDnsService = HttpDnsService.getService(RuntimeInfo.getAppContext(),
                                                           httpDnsAppId,
                                                           null,
                                                           null,
                                                           null)
    val service = httpDnsService
    if (service != null) {
                            service.setLogEnabled(true);
                            service.setGslbEventMessager(GslbMessageListener);
                        }
    }
    }

    override fun lookup(hostname: String?): List<InetAddress> {
    KLog.info(logTag, "lookup getByName.hostname:$hostname")
    if (isHostname(hostname!!)) {
        val service = httpDnsService
        val ipsByHost = service?.getIpsByHost(hostname)
        if (ipsByHost == null) {
            KLog.info(logTag, "getIpsByHost is null !")
        } else {
            if (!FP.empty(ipsByHost.mIps)) {
                val inetAddressList: MutableList<InetAddress> = ArrayList()
                KLog.info(logTag, "it.mIps.size: " + ipsByHost.mIps.size)
                for (item in ipsByHost.mIps) {
                    // A string with fewer than four dot-separated fields or a non-number throws
                    // inside parseIpv4; only that entry is dropped and the remaining strings are
                    // still tried.
                    try {
                        val address = instance.parseIpv4(item)
                        // getByAddress binds hostname to the parsed bytes without any network
                        // lookup, so each returned address still reports the requested name.
                        val `out` = InetAddress.getByAddress(hostname, address)
                        KLog.info(logTag, "lookup mIps:$item")
                        inetAddressList.add(`out`)
                    } catch (e: Throwable) {
                        // ignore error
                    }
                }
                if (inetAddressList.isNotEmpty()) {
                    KLog.info(
                            logTag,
                            "lookup host Success! hostname:" + hostname + " mDataSource:" + ipsByHost.mDataSource + " mErrorCode:" + ipsByHost.mErrorCode + " res.IPList:" + Arrays.asList(
                            *ipsByHost.mIps
                    )
                    )
                    return inetAddressList
                } else {
                    KLog.warn(
                            logTag,
                            "lookup host Success! But parseIpv4Address Error! Host: %s ErrorCode:%s  IPS: %s",
                            ipsByHost.mDataSource,
                            ipsByHost.mErrorCode,
                            Arrays.asList(*ipsByHost.mIps)
                    )
                }
            } else {
                KLog.info(logTag, "getIpsByHost error.hostname:$hostname mErrorCode:" + ipsByHost.mErrorCode)
            }
        }
    } else {
        KLog.info(logTag, "No need use GSLB dns !")
    }
    // Reached on every path that did not return GSLB addresses: literal input, a null service or
    // answer, an empty IP list, or no parsable entry.
    return Dns.SYSTEM.lookup(hostname)
    }

    private fun parseIpv4(ip: String): ByteArray {
    val bs = ByteArray(4)
    val ss: Array<String> = ip.split("\\.".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
    for (i in bs.indices) {
        bs[i] = ss[i].toInt().toByte()
    }
    return bs
    }

    // Returns false only for strings that look like an IPv4 address (digits and dots, 7..15 chars)
    private fun isHostname(ip: String): Boolean {
    // A string shorter than 7 or longer than 15 characters cannot be a dotted IPv4 literal, so it
    // counts as a host name without a scan.
    if (ip.length < 7 || ip.length > 15 || "" == ip) {
        return true
    }

    var notIp = true
    for (i in 0 until ip.length) {
        val ch = ip[i]
        if (ch != '.' && !Character.isDigit(ch)) {
            notIp = true
            break
        } else {
            notIp = false
        }
    }

    return notIp
    }

}
