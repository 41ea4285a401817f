// Stand-in for the tv.athena crash module's binder and its reporter: no report service on this host, so start()
// hooks the uncaught-exception handler and writes each crash, with the extra info, user id and attached log files
// set, to the device log before handing it on to the handler it found; the callback set is told before and after.
package tv.athena.crash.api

import android.os.Looper
import android.util.Log
import tv.athena.core.axis.AxisProvider

class `ICrashService$$AxisBinder` : AxisProvider<ICrashService> {
    override fun buildAxisPoint(clazz: Class<ICrashService>): ICrashService = LogCrashService()
}

class LogCrashService : ICrashService, ICrashConfig {
    private val extInfo = LinkedHashMap<String, String>()
    private var guid = ""
    private var appId: String? = null
    private var callback: ICrashCallback? = null
    private var userLogList: List<String> = emptyList()

    override fun config(): ICrashConfig = this

    override fun addExtInfo(extInfo: Map<String, String>): ICrashConfig {
        this.extInfo.putAll(extInfo)
        return this
    }

    override fun setGUid(guid: String): ICrashConfig {
        this.guid = guid
        return this
    }

    override fun setCrashCallback(callback: ICrashCallback): ICrashConfig {
        this.callback = callback
        return this
    }

    override fun setUserLogList(list: List<String>): ICrashConfig {
        userLogList = ArrayList(list)
        return this
    }

    override fun start(appId: String, appMarket: String) {
        if (this.appId != null) {
            return
        }
        this.appId = appId
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            val isMain = thread === Looper.getMainLooper().thread
            val stack = Log.getStackTraceString(error)
            callback?.preCrashCallback(isMain, thread.name, error.toString(), stack)
            Log.e("CrashReport", "app=$appId guid=$guid ext=$extInfo thread=${thread.name} logs=$userLogList", error)
            callback?.crashCallback("JAVA", isMain, thread.name, stack, null)
            callback?.afterCrashCallback("JAVA", isMain, thread.name, stack, null)
            previous?.uncaughtException(thread, error)
        }
    }
}
