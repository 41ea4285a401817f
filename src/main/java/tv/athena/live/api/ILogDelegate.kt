/*
 * v, d, i and w each take either a format with arguments or a plain message; d and e also take a
 * message with a Throwable, and e has no plain-message form.
 */
package tv.athena.live.api

/**
 * Where the live platform writes its log.
 */
interface ILogDelegate {
    fun v(tag: String, format: String, vararg args: Any?)
    fun v(tag: String, msg: String)
    fun d(tag: String, format: String, vararg args: Any?)
    fun d(tag: String, msg: String)
    fun d(tag: String, msg: String, t: Throwable)
    fun i(tag: String, format: String, vararg args: Any?)
    fun i(tag: String, msg: String)
    fun w(tag: String, format: String, vararg args: Any?)
    fun w(tag: String, msg: String)
    fun e(tag: String, format: String, vararg args: Any?)
    fun e(tag: String, msg: String, t: Throwable)
}
