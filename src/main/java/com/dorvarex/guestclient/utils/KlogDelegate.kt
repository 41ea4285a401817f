/*
 * Adapts the live library's ILogDelegate to KLog, passing each level's tag, message or format and
 * arguments straight through except where noted below.
 */
package com.dorvarex.guestclient.utils

import tv.athena.klog.api.KLog
import tv.athena.live.api.ILogDelegate

class KlogDelegate : ILogDelegate {
    override fun v(tag: String, format: String, vararg args: Any?) {
        KLog.v(tag, format, *args)
    }

    override fun v(tag: String, msg: String) {
        KLog.v(tag, msg)
    }

    override fun d(tag: String, format: String, vararg args: Any?) {
        KLog.d(tag, format, *args)
    }

    override fun d(tag: String, msg: String) {
        KLog.d(tag, msg)
    }

    /**
     * Only the throwable's message text is forwarded, not the throwable itself, so KLog receives
     * no stack trace.
     */
    override fun d(tag: String, msg: String, t: Throwable) {
        KLog.d(tag, msg, t.message)
    }

    override fun i(tag: String, format: String, vararg args: Any?) {
        KLog.i(tag, format, *args)
    }

    override fun i(tag: String, msg: String) {
        KLog.i(tag, msg)
    }

    override fun w(tag: String, format: String, vararg args: Any?) {
        KLog.w(tag, format, *args)
    }

    override fun w(tag: String, msg: String) {
        KLog.w(tag, msg)
    }

    /**
     * Null sits between the format and the arguments here, unlike the other format overloads.
     */
    override fun e(tag: String, format: String, vararg args: Any?) {
        KLog.e(tag, format, null, *args)
    }

    override fun e(tag: String, msg: String, t: Throwable) {
        KLog.e(tag, msg, t)
    }
}
