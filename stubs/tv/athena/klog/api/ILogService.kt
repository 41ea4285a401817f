// Stand-in for the tv.athena framework's klog: the log service's settings (level), applied together, and its log
// files (flushed before a crash report attaches them).
package tv.athena.klog.api

import java.io.File

interface ILogService {
    fun config(): ILogConfig?

    /** Writes out what is buffered. */
    fun flush()

    /** The log files, newest first; null when there is no log folder. */
    fun fileLogList(): Array<File>?

    interface ILogConfig {
        fun logLevel(level: Int): ILogConfig?
        fun apply()
    }
}
