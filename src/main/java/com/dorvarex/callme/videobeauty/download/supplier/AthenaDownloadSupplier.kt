/*
 * Adapts download requests to the file transfer service that ServiceAxis returns. It passes the
 * service's progress, completion, failure and cancel callbacks on to the request's listener.
 */
package com.dorvarex.callme.videobeauty.download.supplier

import com.dorvarex.callme.videobeauty.download.DownloadRequest
import tv.athena.core.axis.ServiceAxis
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.api.IFileTransferService

class AthenaDownloadSupplier : IDownloadSupplier {

    /**
     * Looked up once at construction. If the lookup returns null, enqueue quietly skips the
     * download, while remove throws a NullPointerException.
     */
    private var fileTransferService: IFileTransferService? =
        ServiceAxis.getService(IFileTransferService::class.java)

    override fun enqueue(request: DownloadRequest) {
        // Source, directory and file name must all be set; if any is null this throws before
        // anything is queued.
        val downloadInfo = with(request) { DownloadInfo(getSource()!!, getDir()!!, getFileName()!!, false) }
        fileTransferService?.downloadFile(downloadInfo, object : IFileTransferCallback {
            override fun onProgressChange(progress: Int) {
                request.getListener()?.onProgressChanged(request, progress)
            }

            override fun onPaused() {
                //unused
            }

            // The local path the service reports is dropped, so listeners learn only that the
            // request completed.
            override fun onComplete(localPath: String) {
                request.getListener()?.onCompleted(request)
            }

            override fun onFailure(error: String) {
                request.getListener()?.onFailure(request, error)
            }

            override fun onCanceled() {
                request.getListener()?.onCanceled(request)
            }

        })
    }

    override fun remove(url: String) {
        fileTransferService!!.cancel(url)
    }
}
