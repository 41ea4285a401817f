/*
 * Resolves the current process name from the cached RuntimeInfo.sProcessName when set, otherwise
 * from /proc/<pid>/cmdline, and if reading that throws, by matching this pid in ActivityManager's
 * running processes.
 */
package tv.athena.util

import android.app.ActivityManager
import android.content.Context

import java.io.BufferedReader
import java.io.File
import java.io.FileReader

object ProcessorUtils {

    fun getProcessName(): String? {
        return if (!RuntimeInfo.sProcessName.isEmpty()) {
            RuntimeInfo.sProcessName
        } else {
            readProcessName()
        }
    }

    private fun readProcessName(): String? {
        try {
            val file = File("/proc/${android.os.Process.myPid()}/cmdline")
            val mBufferedReader = BufferedReader(FileReader(file))
            // Trim drops leading and trailing characters at or below space, which includes the NUL
            // bytes cmdline ends with.
            val processName = mBufferedReader.readLine().trim { it <= ' ' }.toString()
            mBufferedReader.close()
            return processName
        } catch (e: Exception) {
            // Fall back to the running process list when /proc can't be read
            val context = RuntimeInfo.getAppContext()
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            // Null when the service, the process list or a matching entry is missing.
            return manager?.runningAppProcesses?.find { it.pid == android.os.Process.myPid() }?.processName
        }
    }
}
