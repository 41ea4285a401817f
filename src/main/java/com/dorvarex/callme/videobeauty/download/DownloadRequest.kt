/*
 * Snapshot of a builder's values taken once at construction; later builder setter calls do not
 * change an existing request.
 */
package com.dorvarex.callme.videobeauty.download

/**
 * Normally created by DownloadRequestBuilder.build, which rejects a null or empty source first;
 * calling this constructor directly skips that check, so source may still be null.
 */
class DownloadRequest(builder: DownloadRequestBuilder) {

    private val source: String? = builder.getSource()

    private val postprocessor: Postprocessor? = builder.getPostprocessor()

    private val listener: DownloadListenerAdapter? = builder.getListener()

    private val extra: CharSequence? = builder.getExtra()

    private val priority: Priority? = builder.getPriority()

    private val retryCount: Int = builder.getRetryCount()

    private val dir: String? = builder.getDir()
    private val fileName: String? = builder.getFileName()

    fun getSource(): String? {
        return source
    }

    fun getListener(): DownloadListenerAdapter? {
        return listener
    }

    fun getDir(): String? {
        return dir
    }

    fun getFileName(): String? {
        return fileName
    }
}
