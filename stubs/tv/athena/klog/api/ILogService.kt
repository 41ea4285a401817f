// Stand-in for the tv.athena framework's klog: the log service's settings (level), applied together.
package tv.athena.klog.api

interface ILogService {
    fun config(): ILogConfig?

    interface ILogConfig {
        fun logLevel(level: Int): ILogConfig?
        fun apply()
    }
}
