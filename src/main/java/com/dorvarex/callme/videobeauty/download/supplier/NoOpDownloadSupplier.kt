/*
 * Ignores every enqueue and remove call, so no download starts and no listener is notified.
 */
package com.dorvarex.callme.videobeauty.download.supplier

import com.dorvarex.callme.videobeauty.download.DownloadRequest

class NoOpDownloadSupplier : IDownloadSupplier {

    override fun enqueue(request: DownloadRequest) {
    }

    override fun remove(url: String) {
    }
}
