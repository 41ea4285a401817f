// Stand-in for the tv.athena framework's util: the installed app's version.
package tv.athena.util.kotlin

import android.content.Context

object VersionUtils {
    /** The app's version code, from the package manager. */
    @JvmStatic
    fun getVersionCode(context: Context): Long =
        context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
}
