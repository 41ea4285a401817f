/*
 * Supplies empty progress and cancel callbacks, leaving subclasses to implement only completion
 * and failure.
 */
package com.dorvarex.callme.videobeauty.download

abstract class DownloadListenerAdapter: DownloadListener {

    override fun onProgressChanged(request: DownloadRequest, progress: Int) {

    }

    override fun onCanceled(request: DownloadRequest) {

    }

}
