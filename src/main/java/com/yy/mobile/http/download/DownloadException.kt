package com.yy.mobile.http.download

import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Why a download failed, with a code for the metrics report: a cancel (from outside, or a task
 * put back by a higher priority one) is never retried; network faults are, as are server errors
 * and 416 (the temp file is dropped and the next attempt starts over).
 */
class DownloadException(val code: Int, message: String?, cause: Throwable? = null) : IOException(message, cause) {

    fun needRetry(): Boolean = code == CODE_NETWORK || code == 416 || code >= 500

    companion object {
        const val CODE_UNKNOWN = -1
        const val CODE_CANCEL = -2
        const val CODE_CANCEL_INSIDE = -3
        const val CODE_SIZE_INVALID = -4
        const val CODE_NETWORK = -5

        @JvmStatic
        fun httpCodeException(httpCode: Int) = DownloadException(httpCode, "HTTP $httpCode")

        @JvmStatic
        fun cancelException() = DownloadException(CODE_CANCEL, "canceled")

        @JvmStatic
        fun cancelInsideException() = DownloadException(CODE_CANCEL_INSIDE, "canceled for a higher priority task")

        @JvmStatic
        fun responseSizeInvalid(message: String) = DownloadException(CODE_SIZE_INVALID, message)

        /** Keeps a DownloadException as it is; network faults get CODE_NETWORK, the rest CODE_UNKNOWN. */
        @JvmStatic
        fun transformException(e: Throwable): DownloadException = when (e) {
            is DownloadException -> e
            is SocketTimeoutException, is UnknownHostException, is SocketException -> DownloadException(CODE_NETWORK, e.message, e)
            else -> DownloadException(CODE_UNKNOWN, e.message, e)
        }
    }
}
