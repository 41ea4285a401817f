/*
 * Forwards each call unchanged to KLog at the matching level. d and log go to debug, i to info and
 * e to error, and there is no short name for verbose or warn. @JvmStatic lets Java call them as
 * Logger.d(...) without going through INSTANCE.
 */
package com.dorvarex.callme.framework.log

import tv.athena.klog.api.KLog

/**
 * The modules' log, written through klog.
 */
object Logger {
    @JvmStatic fun verbose(tag: String?, msg: String?, vararg args: Any?) = KLog.verbose(tag, msg, *args)
    @JvmStatic fun debug(tag: String?, msg: String?, vararg args: Any?) = KLog.debug(tag, msg, *args)
    @JvmStatic fun d(tag: String?, msg: String?, vararg args: Any?) = KLog.debug(tag, msg, *args)
    @JvmStatic fun log(tag: String?, msg: String?, vararg args: Any?) = KLog.debug(tag, msg, *args)
    @JvmStatic fun info(tag: String?, msg: String?, vararg args: Any?) = KLog.info(tag, msg, *args)
    @JvmStatic fun i(tag: String?, msg: String?, vararg args: Any?) = KLog.info(tag, msg, *args)
    @JvmStatic fun warn(tag: String?, msg: String?, vararg args: Any?) = KLog.warn(tag, msg, *args)
    @JvmStatic fun error(tag: String?, msg: String?, vararg args: Any?) = KLog.error(tag, msg, *args)
    @JvmStatic fun e(tag: String?, msg: String?, vararg args: Any?) = KLog.error(tag, msg, *args)
}
