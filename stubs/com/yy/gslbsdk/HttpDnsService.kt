// Stand-in for the GSLB SDK (HTTP DNS): a resolver of host names. The DNS service is outside; this one resolves with
// the system's resolver.
package com.yy.gslbsdk

import android.content.Context
import java.net.InetAddress

class HttpDnsService private constructor() {
    private var listener: GslbEvent.GslbEventListener? = null

    class DnsResultInfo(@JvmField val mIps: Array<String>, @JvmField val mDataSource: Int, @JvmField val mErrorCode: Int)

    fun setLogEnabled(enabled: Boolean) {}

    fun setGslbEventMessager(listener: GslbEvent.GslbEventListener) {
        this.listener = listener
    }

    fun getIpsByHost(host: String): DnsResultInfo = try {
        DnsResultInfo(InetAddress.getAllByName(host).mapNotNull { it.hostAddress }.toTypedArray(), 0, 0)
    } catch (e: java.net.UnknownHostException) {
        listener?.onMessage("unknown host $host")
        DnsResultInfo(emptyArray(), 0, 1)
    }

    companion object {
        @JvmStatic
        fun getService(context: Context, appId: String, executor: Any?, devId: String?, country: String?) = HttpDnsService()
    }
}
