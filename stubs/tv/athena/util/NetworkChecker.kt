// Stand-in for the tv.athena framework's util: the device's network state.
package tv.athena.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkChecker {
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean = isNetworkAvailable(context)

    /** Whether the device has a network now. */
    @JvmStatic
    fun check(context: Context): Boolean = isNetworkAvailable(context)

    /** 1 wifi, 2 2g, 3 3g, 4 4g, 0 none or unknown. */
    @JvmStatic
    fun getNetworkType(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return 0
        @Suppress("DEPRECATION")
        val info = cm.activeNetworkInfo ?: return 0
        @Suppress("DEPRECATION")
        return when {
            !info.isConnected -> 0
            info.type == ConnectivityManager.TYPE_WIFI -> 1
            info.type == ConnectivityManager.TYPE_MOBILE -> 4
            else -> 0
        }
    }
}
