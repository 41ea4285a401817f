package com.dorvarex.callme.videobeauty.download.supplier

import com.dorvarex.callme.videobeauty.download.DownloadRequest
import tv.athena.core.axis.a_2
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.api.IFileTransferService

class AthenaDownloadSupplier : IDownloadSupplier {

    /**
     * Null when no file transfer service is registered, and enqueue then does nothing.
     */
    private var fileTransferService: IFileTransferService? =
        a_2.a.a(IFileTransferService::class.java)

    override fun enqueue(request: DownloadRequest) {
        // source, dir and fileName must be non-null, or this throws before anything is queued.
        val downloadInfo = with(request) { DownloadInfo(source!!, dir!!, fileName!!, false) }
        fileTransferService?.downloadFile(downloadInfo, object : IFileTransferCallback {
            // Every callback forwards to the request's listener, so a request without a listener
            // runs silently.
            override fun onProgressChange(progress: Int) {
                request.listener?.onProgressChanged(request, progress)
            }

            override fun onPaused() {
                //unused
            }

            override fun onComplete(localPath: String) {
                request.listener?.onCompleted(request)
            }

            override fun onFailure(error: String) {
                request.listener?.onFailure(request, "unknow")
            }

            override fun onCanceled() {
                request.listener?.onCanceled(request)
            }

        })
    }

    override fun remove(url: String) {
        // Throws if the service was unavailable at construction.
        fileTransferService!!.cancel(url)
    }
}
