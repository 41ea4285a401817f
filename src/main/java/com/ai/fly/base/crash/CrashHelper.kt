/*
 * Configures and starts the crash service found through ServiceAxis, attaching a map of app and
 * device details from buildExtInfo. Both start and buildExtInfo read the hdid when called. A
 * missing hdid becomes an empty GUID here but "0" in the extra info. If ServiceAxis returns no
 * ICrashService, the safe calls skip every step and nothing starts.
 */
package com.ai.fly.base.crash

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.ai.fly.utils.AppInfoUtil
import com.bi.basesdk.crash.CrashCallbackImpl
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.util.DebugUtils
import tv.athena.core.axis.ServiceAxis
import tv.athena.crash.api.ICrashService
import tv.athena.util.DeviceUtils
import java.util.Locale

object CrashHelper {
    fun start(context: Context, appId: String) {
        val extInfo = buildExtInfo(context)
        var hdid: String? = AppInfoUtil.getHdid2()

        // Configuration comes before the start call below, so the extra info, GUID and callback
        // are set first. The service is looked up again there rather than kept in a variable.
        ServiceAxis.getService(ICrashService::class.java)?.config()?.addExtInfo(extInfo)?.setGUid(hdid ?: "")
            ?.setCrashCallback(CrashCallbackImpl())

        ServiceAxis.getService(ICrashService::class.java)?.start(appId, "")
    }

    private fun buildExtInfo(context: Context): Map<String, String> {

        var pkgInfo: PackageInfo? = null
        try {
            // GET_PERMISSIONS is requested, but only the version fields are read. On failure
            // pkgInfo stays null and both version entries become empty strings.
            pkgInfo =
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val processName = RuntimeContext.getProcessName()

        var hdid: String? = AppInfoUtil.getHdid2()
        if (hdid == null) {
            hdid = "0"
        }

        val locale: Locale = Locale.getDefault()


        // Every key carries the "<br/>" prefix, passed to the crash service as written.
        return mapOf(
            "<br/>Locale" to locale.country,
            "<br/>ProcessName" to processName,
            "<br/>hdid" to hdid,
            "<br/>AndroidId" to DeviceUtils.getAndroidId(context),
            "<br/>DeviceSerial" to DeviceUtils.getDeviceSerial(),
            "<br/>VersionCode" to (pkgInfo?.versionCode?.toString() ?: ""),
            "<br/>VersionName" to (pkgInfo?.versionName ?: ""),
            "<br/>IsDebug" to DebugUtils.isDebug().toString(),
            "<br/>AndroidVersionCode" to Build.VERSION.SDK_INT.toString(),
        )
    }

}
