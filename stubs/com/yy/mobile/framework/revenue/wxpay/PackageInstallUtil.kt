// Stand-in for the YY revenue SDK's package check: whether an app is installed on the device.
package com.yy.mobile.framework.revenue.wxpay

import android.content.Context
import android.content.pm.PackageManager

object PackageInstallUtil {
    @JvmStatic
    fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
