// Stand-in for the tv.athena crash module's callback: told before a crash is reported (to attach log files to the
// report), and when it is reported and after.
package tv.athena.crash.api

interface ICrashCallback {
    fun preCrashCallback(isMainCrash: Boolean, threadName: String?, crashInfo: String?, stackInfo: String?)

    fun crashCallback(crashType: String?, isMainCrash: Boolean, threadName: String?, exceptionLog: String?, jsonString: String?)

    fun afterCrashCallback(crashType: String?, isMainCrash: Boolean, threadName: String?, exceptionLog: String?, jsonString: String?)
}
