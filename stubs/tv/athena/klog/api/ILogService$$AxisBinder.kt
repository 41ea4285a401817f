// Stand-in for the tv.athena klog module's binder and its log service: KLog writes to the device log (nothing is
// buffered), its level setting is KLog's lowest level written, and the log files are those of the app's log folder
// (the YY framework's log folder, BasicConfig's).
package tv.athena.klog.api

import com.yy.mobile.util.log.MLog
import java.io.File
import tv.athena.core.axis.AxisProvider

class `ILogService$$AxisBinder` : AxisProvider<ILogService> {
    override fun buildAxisPoint(clazz: Class<ILogService>): ILogService = FolderLogService()
}

class FolderLogService : ILogService {
    override fun config(): ILogService.ILogConfig = object : ILogService.ILogConfig {
        private var level = KLog.level

        override fun logLevel(level: Int): ILogService.ILogConfig {
            this.level = level
            return this
        }

        override fun apply() {
            KLog.level = level
        }
    }

    override fun flush() = MLog.flush()

    override fun fileLogList(): Array<File>? =
        File(MLog.getLogPath()).listFiles { file -> file.isFile }?.sortedByDescending { it.lastModified() }?.toTypedArray()
}
