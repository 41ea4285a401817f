// Stand-in for the tv.athena framework's util: the app's version, read from its package.
package tv.athena.util

import android.content.Context

object VersionUtil {
    class VersionInfo(private val versionName: String, private val versionCode: Long) {
        fun getVersionName() = versionName
        fun getVersionCode() = versionCode
    }

    @JvmStatic
    fun getLocalVersion(context: Context): VersionInfo {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return VersionInfo(info.versionName ?: "", info.longVersionCode)
    }

    /** This app's version name. */
    @JvmStatic
    fun getVersionName(): String = getVersion(AppContextHolder.appContext)

    /** The app's version name. */
    @JvmStatic
    fun getVersion(context: Context): String = getLocalVersion(context).getVersionName()
}
