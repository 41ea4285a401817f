/*
 * Callbacks for one download: progress, cancellation, completion, and failure with a reason text.
 */
package com.dorvarex.callme.videobeauty.download

interface DownloadListener {

    fun onProgressChanged(request: DownloadRequest, progress: Int)

    fun onCanceled(request: DownloadRequest)

    fun onCompleted(request: DownloadRequest)

    fun onFailure(request: DownloadRequest, reason: String)

}
