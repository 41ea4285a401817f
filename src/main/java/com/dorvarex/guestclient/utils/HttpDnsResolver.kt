/*
 * Resolves hostnames for the HTTP stack through the GSLB HttpDnsService and falls back to the
 * platform resolver. The singleton's initializer creates the service once, on first access. After
 * that, lookup asks the service for the host's IPs only when isIpLiteral reports the name is not a
 * dotted numeric literal. ipToBytes turns each returned string into a four-byte array, which is
 * wrapped as an InetAddress tagged with the original host. If the service is absent, returns
 * nothing usable, or every address fails to convert, control drops to Dns.SYSTEM.
 */
package com.dorvarex.guestclient.utils

import com.yy.gslbsdk.GslbEvent
import com.yy.gslbsdk.HttpDnsService
import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns
import tv.athena.http.api.IDns
import tv.athena.klog.api.KLog
import tv.athena.util.AppContextHolder
import tv.athena.util.FP

object HttpDnsResolver : IDns {
    private val logTag = this::class.java.name
    private var appId = "YOUR_GSLB_APP_ID"
    private var httpDnsService: HttpDnsService? = null
    private val hosts = arrayOf(
            "m-test.site.example", "m.site.example","dubai-index-test.site.example",
            "dubai-index.site.example", "jlp-index-test.site.example", "jlp-index.site.example",
            "dubai-turnover-test.site.example", "dubai-turnover.site.example", "jlp-turnover-test.site.example",
            "jlp-turnover.site.example", "api-test.service.example", "api.service.example"
    )
    init {
        appId = "YOUR_GSLB_APP_ID"
        KLog.i(logTag, "INIT")
        // getService may return null; httpDnsService then stays null and every lookup takes the
        // system DNS path.
        httpDnsService = HttpDnsService.getService(AppContextHolder.appContext, appId, null, null, null)?.apply {
            setLogEnabled(true)
            setGslbEventMessager(object : GslbEvent.GslbEventListener {
                override fun onMessage(message: String?) {
                    val task = object : GslbEvent.GslbEventListener {
                        override fun onMessage(message: String?) {
                            KLog.i(
                                    logTag,
                                    "GslbEventListener onMessage" + message
                            )
                        }
                    }
                }
            })
        }
    }

    @Throws(UnknownHostException::class)
    override fun lookup(host: String?): MutableList<InetAddress> {
        KLog.i(logTag, "lookup getByName.hostname:" + host)
        // A null host is rejected before either resolver is consulted.
        if (host == null) throw NullPointerException()

        // True here means a name with any character other than digits and dots, or any string
        // outside 7 to 15 characters, and such names go to GSLB; dotted numeric strings go
        // straight to system DNS.
        if (isIpLiteral(host)) {
            val res = httpDnsService?.getIpsByHost(host)
            if (res != null) {
                if (!FP.empty(res.mIps)) {
                    val inetAddrs = ArrayList<InetAddress>()
                    KLog.i(
                        logTag,
                        "it.mIps.size: " + res.mIps.size
                    )
                    for (i in res.mIps.indices) {
                        // A conversion failure drops only that one address, so the rest of the
                        // list can still succeed.
                        try {
                            val bytesIp = ipToBytes(res.mIps[i])
                            // getByAddress with a host name builds the address without another DNS
                            // query and keeps the requested name attached.
                            val inetAddr = InetAddress.getByAddress(host, bytesIp)
                            KLog.i(
                                logTag,
                                "lookup mIps:" + res.mIps[i]
                            )
                            inetAddrs.add(inetAddr)
                        } catch (e: Throwable) {
                        }
                    }
                    if (inetAddrs.isNotEmpty()) {
                        KLog.i(
                            logTag,
                            "lookup host Success! hostname:$host mDataSource:${res.mDataSource} mErrorCode:${res.mErrorCode} res.IPList:" + res.mIps.toList().toString()
                        )
                        return inetAddrs
                    } else {
                        KLog.w(
                            logTag,
                            "lookup host Success! But parseIpv4Address Error! Host: %s ErrorCode:%s  IPS: %s",
                            host,
                            res.mErrorCode,
                            res.mIps.toList()
                        )
                    }
                } else {
                    KLog.i(
                        logTag,
                        "getIpsByHost error.hostname:" + host + " mErrorCode:" + res.mErrorCode
                    )
                }
            } else {

                KLog.i(
                    logTag,
                    "getIpsByHost is null !"
                )

            }
        }else{
            KLog.i(
                    logTag,
                    "No need use GSLB dns !"
            )
        }
        // if error , then use system dns.
        return Dns.SYSTEM.lookup(host)
    }
    private fun ipToBytes(ip: String): ByteArray {
        val result = ByteArray(4)
        val split = ip.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (i in result.indices) {
            result[i] = Integer.valueOf(split[i]).toByte()
        }
        return result
    }
    // Returns true when the host is not a plain IPv4 literal and should be resolved through GSLB.
    private fun isIpLiteral(s: String): Boolean {
        if (s.length < 7 || s.length > 15 || s == "") {
            return true
        }
        for (c in s) {
            if (c != '.' && !Character.isDigit(c)) {
                return true
            }
        }
        return false
    }
}
