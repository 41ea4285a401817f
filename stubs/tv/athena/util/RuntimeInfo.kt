// Stand-in for the tv.athena framework's util: facts about the running app (context, process, debug build).
package tv.athena.util

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo

object RuntimeInfo {
    @JvmField
    var sAppContext: Context? = null

    @JvmStatic
    fun getAppContext(): Context = sAppContext ?: AppContextHolder.appContext.also { sAppContext = it }

    /** The name of this process. */
    @JvmStatic
    val sProcessName: String
        get() = Application.getProcessName() ?: getAppContext().packageName

    /** True in the app's main process (named as its package). */
    @JvmStatic
    val isMainProcess: Boolean
        get() = sProcessName == getAppContext().packageName

    /** True in a debuggable build. */
    @JvmStatic
    val isDebuggable: Boolean
        get() = getAppContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
