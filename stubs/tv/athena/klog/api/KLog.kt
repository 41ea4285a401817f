// Stand-in for the tv.athena framework's klog: the log facade, written to android.util.Log. A message with
// arguments is a format string; a Throwable among the arguments is logged with its stack trace. Lines below the set
// level (the log service's setting) are not written.
package tv.athena.klog.api

import android.util.Log

object KLog {
    @JvmStatic var level = Log.VERBOSE

    @JvmStatic fun verbose(tag: String?, msg: String?, vararg args: Any?) = write(Log.VERBOSE, tag, msg, args)
    @JvmStatic fun v(tag: String?, msg: String?, vararg args: Any?) = write(Log.VERBOSE, tag, msg, args)
    @JvmStatic fun debug(tag: String?, msg: String?, vararg args: Any?) = write(Log.DEBUG, tag, msg, args)
    @JvmStatic fun d(tag: String?, msg: String?, vararg args: Any?) = write(Log.DEBUG, tag, msg, args)
    @JvmStatic fun log(tag: String?, msg: String?, vararg args: Any?) = write(Log.DEBUG, tag, msg, args)
    @JvmStatic fun info(tag: String?, msg: String?, vararg args: Any?) = write(Log.INFO, tag, msg, args)
    @JvmStatic fun i(tag: String?, msg: String?, vararg args: Any?) = write(Log.INFO, tag, msg, args)
    @JvmStatic fun warn(tag: String?, msg: String?, vararg args: Any?) = write(Log.WARN, tag, msg, args)
    @JvmStatic fun w(tag: String?, msg: String?, vararg args: Any?) = write(Log.WARN, tag, msg, args)
    @JvmStatic fun error(tag: String?, msg: String?, vararg args: Any?) = write(Log.ERROR, tag, msg, args)
    @JvmStatic fun e(tag: String?, msg: String?, vararg args: Any?) = write(Log.ERROR, tag, msg, args)
    @JvmStatic fun exception(tag: String?, msg: String?, vararg args: Any?) = write(Log.ERROR, tag, msg, args)

    @JvmStatic fun verbose(tag: String?, msg: () -> Any?) = write(Log.VERBOSE, tag, msg().toString(), emptyArray())
    @JvmStatic fun debug(tag: String?, msg: () -> Any?) = write(Log.DEBUG, tag, msg().toString(), emptyArray())
    @JvmStatic fun info(tag: String?, msg: () -> Any?) = write(Log.INFO, tag, msg().toString(), emptyArray())
    @JvmStatic fun warn(tag: String?, msg: () -> Any?) = write(Log.WARN, tag, msg().toString(), emptyArray())
    @JvmStatic fun error(tag: String?, msg: () -> Any?, t: Throwable?) = write(Log.ERROR, tag, msg().toString(), arrayOf(t))

    private fun write(level: Int, tag: String?, msg: String?, args: Array<out Any?>) {
        if (level < this.level) return
        val error = args.firstOrNull { it is Throwable } as Throwable?
        val rest = args.filter { it !is Throwable && !(it is Array<*> && it.isEmpty()) }.toTypedArray()
        var text = msg ?: ""
        if (rest.isNotEmpty()) {
            text = try { String.format(text, *rest) } catch (e: java.util.IllegalFormatException) { "$text ${rest.contentToString()}" }
        }
        if (error != null) text += "\n" + Log.getStackTraceString(error)
        Log.println(level, tag ?: "KLog", text)
    }
}
