/*
 * Builds report payloads, uploads them through ReportService, and keeps unsent ones in
 * ReportDatabase until the network returns. init runs first: it sets the application used for
 * network checks, creates the database once and registers this object for connectivity broadcasts.
 * report merges user, app and device fields with the caller's map into JSON. It sends the JSON
 * when online and stores it when offline, and the send handlers store it again if the upload
 * fails. When connectivity returns, onReceive refreshes the cached network type and queues
 * ReportResendTask, which replays the stored rows.
 */
package com.ai.fly.base.report

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.service.ReportService
import com.ai.fly.login.LoginService
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.thread.TaskExecutor
import com.yy.mobile.util.NetworkUtils
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale
import okhttp3.OkHttpClient
import org.json.JSONObject

object ReportHelper : BroadcastReceiver() {

    /**
     * Set by init. Until then reportDb is also null, so saveToDb stores nothing.
     */
    private var application: Application? = null
    internal var reportDb: ReportDatabase? = null
    /**
     * Stops overlapping resend passes. It is cleared as soon as the uploads are subscribed, not
     * when they complete.
     */
    @Volatile
    private var resending = false
    private var registered = false
    /**
     * Caches the label from getNetworkType. It is filled on the first report and refreshed on each
     * connectivity change while online.
     */
    private var networkType: String? = null
    /**
     * SimpleDateFormat is not thread-safe, so each use locks on it.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    fun init(application: Application) {
        this.application = application

        // init may be called repeatedly; the database and the receiver are set up only the first
        // time.
        if (null == reportDb) {
            reportDb = ReportDatabase(application)
        }

        if (!registered) {
            registered = true
            application.registerReceiver(
                this, IntentFilter().apply {
                    addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                }
            )
        }
    }

    fun addOkHttpListener(builder: OkHttpClient.Builder?) {
        builder?.eventListener(OkHttpMetricsListener())
    }

    fun report(type: ReportType, data: Map<String, String>) {
        try {
            val js = JSONObject()
            // Any exception while building or sending the payload is swallowed by the catch below,
            // and that report is not kept.
            js.put("uid", ComponentRegistry.getComponent(LoginService::class.java).getUid())

            js.put(
                "version",
                ComponentRegistry.getComponent(CommonService::class.java)?.getVersion() ?: "0.0"
            )

            js.put(
                "guid",
                ComponentRegistry.getComponent(CommonService::class.java)?.getGuid() ?: "0"
            )

            js.put(
                "country",
                ComponentRegistry.getComponent(CommonService::class.java)?.getCountry() ?: "0"
            )

            js.put("datetime", synchronized(dateFormat) { dateFormat.format(System.currentTimeMillis()) })

            js.put("device", Build.MANUFACTURER + " " + Build.MODEL)
            js.put("sys_ver", Build.VERSION.RELEASE)

            if (null == networkType) {
                networkType = getNetworkType()
            }
            js.put("net_type", networkType)

            // Caller entries are written last, so a key such as "uid" in data replaces the common
            // value.
            data.forEach {
                js.put(it.key, it.value)
            }

            // Offline reports go straight to the database and wait for the next connectivity
            // change.
            if (NetworkUtils.isNetworkAvailable(application)) {
                sendReport(type.toString(), js.toString())
            } else {
                saveToDb(type.toString(), js.toString())
            }

        } catch (e: Exception) {
            // reporting failures are ignored
        }
    }

    internal fun saveToDb(type: String, json: String) {
        reportDb?.insertRecord(type, json)
    }

    internal fun resendPendingReports() {

        // Offline, the pass is skipped and stored rows wait for the next connectivity broadcast.
        if (!NetworkUtils.isNetworkAvailable(application)) {
            return
        }

        if (resending) {
            return
        }
        resending = true

        val records = reportDb?.loadRecords();

        // Each row is uploaded on the io scheduler. On success the handler deletes the row, or
        // bumps its count for a negative code. On error the count is bumped.
        records?.forEach {
            if (it.type != null && it.data != null) {
                ComponentRegistry.getComponent(ReportService::class.java)
                    .reportEvent(it.type ?: "", it.data ?: "")
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        ResendSuccessHandler(it),
                        ResendErrorHandler(it)
                    )
            }
        }

        resending = false
    }

    private fun sendReport(type: String, json: String) {
        ComponentRegistry.getComponent(ReportService::class.java)
            .reportEvent(type, json)
            .subscribeOn(Schedulers.io())
            .subscribe(
                ReportSuccessHandler(type, json),
                ReportErrorHandler(type, json)
            );
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }

        // Only connectivity broadcasts that arrive while online refresh the type and queue a
        // resend.
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            if (NetworkUtils.isNetworkAvailable(application)) {
                networkType = getNetworkType()
                TaskExecutor.submit(ReportResendTask)
            }
        }
    }

    private val activeNetworkInfo2: NetworkInfo?
        get() {
            // Any failure here, including a null application making the cast throw, yields null,
            // which getNetworkType reports as "unknown".
            return runCatching {
                (application?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            }.getOrNull()
        }


    /**
     * Turns the active network into a label. Wifi or WiMAX give "wifi". Mobile gives a generation
     * plus the subtype number, such as "4G_13" for LTE, or "?G_" for unlisted subtypes. Other
     * types give "unknown_" plus the type number, and no network gives "unknown".
     */
    fun getNetworkType(): String {
        val info = activeNetworkInfo2
        if (info != null) {
            when (info.type) {
                ConnectivityManager.TYPE_WIFI,
                ConnectivityManager.TYPE_WIMAX -> {
                    return "wifi";
                }

                ConnectivityManager.TYPE_MOBILE -> {
                    return when (info.subtype) {
                        TelephonyManager.NETWORK_TYPE_GPRS,
                        TelephonyManager.NETWORK_TYPE_EDGE,
                        TelephonyManager.NETWORK_TYPE_CDMA,
                        TelephonyManager.NETWORK_TYPE_IDEN -> {
                            "2G_${info.subtype}";
                        }

                        TelephonyManager.NETWORK_TYPE_1xRTT,
                        TelephonyManager.NETWORK_TYPE_UMTS,
                        TelephonyManager.NETWORK_TYPE_EHRPD,
                        TelephonyManager.NETWORK_TYPE_EVDO_0,
                        TelephonyManager.NETWORK_TYPE_HSDPA,
                        TelephonyManager.NETWORK_TYPE_HSPAP,
                        TelephonyManager.NETWORK_TYPE_EVDO_A,
                        TelephonyManager.NETWORK_TYPE_EVDO_B,
                        TelephonyManager.NETWORK_TYPE_HSPA,
                        TelephonyManager.NETWORK_TYPE_HSUPA -> {
                            "3G_${info.subtype}";
                        }

                        TelephonyManager.NETWORK_TYPE_LTE -> {
                            "4G_${info.subtype}";
                        }

                        else -> {
                            "?G_${info.subtype}"
                        }
                    }
                }

                else -> return "unknown_${info.type}"
            }
        } else {
            return "unknown";
        }
    }
}
