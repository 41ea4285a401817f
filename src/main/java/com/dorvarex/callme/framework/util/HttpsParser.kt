package com.dorvarex.callme.framework.util

/**
 * Web pages are opened over https: an http address is rewritten to the same address over https.
 */
object HttpsParser {
    @JvmStatic
    fun convertToHttps(url: String?): String? =
        if (url != null && url.startsWith("http://", ignoreCase = true)) "https://" + url.substring(7) else url
}
