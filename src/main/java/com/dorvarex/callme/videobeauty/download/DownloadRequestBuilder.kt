/*
 * Fluent builder for DownloadRequest: start with withSource, chain setters, then call build, which
 * rejects an empty source. Each setter returns the same builder, so one instance gathers state
 * across calls and can build several requests.
 */
package com.dorvarex.callme.videobeauty.download

import android.text.TextUtils

/**
 * Private, so new builders come only from withSource.
 */
class DownloadRequestBuilder private constructor(){

    private var source: String? = null

    private var postprocessor: Postprocessor? = null

    private var listener: DownloadListenerAdapter? = null

    private var extra: CharSequence? = null

    private var priority: Priority? = null

    /**
     * Passed unchanged into the request; there is no setter here, so it stays 0.
     */
    private var retryCount = 0

    private var dir: String? = null
    private var fileName: String? = null

    fun setSource(source: String?): DownloadRequestBuilder {
        this.source = source
        return this
    }

    fun getSource(): String? {
        return source
    }

    fun getPostprocessor(): Postprocessor? {
        return postprocessor
    }

    fun setListener(listener: DownloadListenerAdapter?): DownloadRequestBuilder {
        this.listener = listener
        return this
    }

    fun getListener(): DownloadListenerAdapter? {
        return listener
    }

    fun setDir(dir: String): DownloadRequestBuilder {
        this.dir = dir
        return this
    }

    fun setFileName(fileName: String): DownloadRequestBuilder {
        this.fileName = fileName
        return this
    }

    fun getExtra(): CharSequence? {
        return extra
    }

    fun getRetryCount(): Int {
        return retryCount
    }

    fun getPriority(): Priority? {
        return priority
    }

    fun getDir(): String? {
        return dir
    }

    fun getFileName(): String? {
        return fileName
    }

    /**
     * Validation runs before construction, so no request leaves here without a source. The builder
     * is not reset, so calling build again yields another request with the same values.
     */
    fun build(): DownloadRequest {
        validate()
        return DownloadRequest(this)
    }

    protected fun validate() {
        // TextUtils.isEmpty treats null and zero-length alike, so both fail here, while a blank
        // source such as a single space passes.
        if (TextUtils.isEmpty(source)) {
            throw BuilderException("Source must be set!")
        }
    }

    /**
     * Unchecked, so build callers are not forced to catch it.
     */
    class BuilderException(message: String) : RuntimeException("Invalid request builder: $message")

    companion object {

        /**
         * setSource stores the value unchecked; a null or empty source is rejected only later in
         * build.
         */
        fun withSource(s: String?): DownloadRequestBuilder {
            return DownloadRequestBuilder().setSource(s)
        }
    }

}
