package com.yy.mobile.http.download

import io.reactivex.ObservableEmitter
import okio.Buffer
import okio.ForwardingSource
import okio.Source

/**
 * Passes the response body through and emits the download's progress (percent of totalLength,
 * counting the bytes already on disk) each time the percentage grows. An unknown total (-1 or 0)
 * emits nothing.
 */
class ProgressSource(
        private val emitter: ObservableEmitter<FileInfo>,
        private var readBytes: Long,
        private val totalLength: Long,
        source: Source
) : ForwardingSource(source) {
    private var lastProgress = -1

    override fun read(sink: Buffer, byteCount: Long): Long {
        val n = super.read(sink, byteCount)
        if (n > 0) {
            readBytes += n
        }
        if (totalLength > 0 && !emitter.isDisposed) {
            val progress = (readBytes * 100 / totalLength).toInt().coerceIn(0, 99)
            if (progress > lastProgress) {
                lastProgress = progress
                emitter.onNext(FileInfo(null, progress, false, null))
            }
        }
        return n
    }
}
