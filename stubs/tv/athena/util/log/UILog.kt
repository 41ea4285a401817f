// Stand-in for the tv.athena framework's util: the log that the framework's UI code writes to; an app installs one.
package tv.athena.util.log

interface UILog {
    fun v(tag: String, message: () -> Any?)
    fun v(tag: String, format: String, vararg args: Any)
    fun i(tag: String, message: () -> Any?)
    fun i(tag: String, format: String, vararg args: Any)
    fun d(tag: String, message: () -> Any?)
    fun d(tag: String, format: String, vararg args: Any)
    fun w(tag: String, message: () -> Any?)
    fun w(tag: String, format: String, vararg args: Any)
    fun e(tag: String, message: () -> Any?, error: Throwable?)
    fun e(tag: String, format: String, error: Throwable?, vararg args: Any)

    companion object {
        var log: UILog? = null
            private set

        fun setUILog(log: UILog) {
            this.log = log
        }
    }
}
