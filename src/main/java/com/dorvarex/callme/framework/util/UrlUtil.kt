package com.dorvarex.callme.framework.util

/**
 * Web addresses as the web screens keep them.
 */
object UrlUtil {
    /** A missing address becomes empty; surrounding blanks are dropped. */
    @JvmStatic
    fun normalize(url: String?): String = url?.trim().orEmpty()
}
