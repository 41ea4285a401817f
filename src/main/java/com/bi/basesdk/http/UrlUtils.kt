/*
 * Drops everything from the first '?' onward, so "a/b?x=1" gives "a/b"; a '?' at the very start is
 * kept.
 */
package com.bi.basesdk.http

object UrlUtils {
    @JvmStatic
    fun stripQuery(url: String): String {
        var retUrl = url
        val index = retUrl.indexOf('?', ignoreCase = false)
        if (index > 0) {
            retUrl = retUrl.substring(0, index)
        }
        return retUrl
    }
}
