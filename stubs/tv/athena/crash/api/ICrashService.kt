// Stand-in for the tv.athena crash module: crash reporting with extra info and the user's id attached.
package tv.athena.crash.api

interface ICrashService {
    fun config(): ICrashConfig

    fun start(appId: String, appMarket: String)
}

interface ICrashConfig {
    fun addExtInfo(extInfo: Map<String, String>): ICrashConfig

    fun setGUid(guid: String): ICrashConfig

    fun setCrashCallback(callback: ICrashCallback): ICrashConfig

    /** The log files attached to the next report. */
    fun setUserLogList(list: List<String>): ICrashConfig
}
