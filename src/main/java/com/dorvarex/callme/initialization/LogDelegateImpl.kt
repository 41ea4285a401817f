/*
 * Implements ILogDelegate by forwarding each call to the KLog method of the same level, passing
 * tags, formats and arguments through unchanged.
 */
package com.dorvarex.callme.initialization

import tv.athena.klog.api.KLog
import tv.athena.live.api.ILogDelegate

class LogDelegateImpl : ILogDelegate {
    override fun v(tag: String, format: String, vararg args: Any?) {
        KLog.verbose(tag, format, *args)
    }

    override fun v(tag: String, msg: String) {
        KLog.verbose(tag, msg)
    }

    override fun d(tag: String, format: String, vararg args: Any?) {
        KLog.debug(tag, format, *args)
    }

    override fun d(tag: String, msg: String) {
        KLog.debug(tag, msg)
    }

    /**
     * Only the throwable's message is passed on, as an extra argument, so no stack trace is logged
     * at debug level.
     */
    override fun d(tag: String, msg: String, t: Throwable) {
        KLog.debug(tag, msg, t.message)
    }

    override fun i(tag: String, format: String, vararg args: Any?) {
        KLog.info(tag, format, *args)
    }

    override fun i(tag: String, msg: String) {
        KLog.info(tag, msg)
    }

    override fun w(tag: String, format: String, vararg args: Any?) {
        KLog.warn(tag, format, *args)
    }

    override fun w(tag: String, msg: String) {
        KLog.warn(tag, msg)
    }

    /**
     * The null fills KLog.error's throwable slot ahead of the format arguments, so no exception is
     * attached here.
     */
    override fun e(tag: String, format: String, vararg args: Any?) {
        KLog.error(tag, format, null, *args)
    }

    override fun e(tag: String, msg: String, t: Throwable) {
        KLog.error(tag, msg, t)
    }
}
