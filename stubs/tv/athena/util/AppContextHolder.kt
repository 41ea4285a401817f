// Stand-in for the tv.athena framework's util: holds the application context. Until an app sets it, it is the
// process's Application.
package tv.athena.util

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
object AppContextHolder {
    private var context: Context? = null

    @JvmStatic
    var appContext: Context
        get() = context ?: currentApplication().also { context = it }
        set(value) {
            context = value.applicationContext ?: value
        }

    @JvmStatic
    val sAppContext: Context
        get() = appContext

    /** Whether the app is a debuggable build. */
    @JvmStatic
    val debuggable: Boolean
        get() = (appContext.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0

    private fun currentApplication(): Context =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
}
