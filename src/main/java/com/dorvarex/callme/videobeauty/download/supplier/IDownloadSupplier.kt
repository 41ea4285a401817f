/*
 * Contract for queueing a download request and for removing one by URL.
 */
package com.dorvarex.callme.videobeauty.download.supplier

import com.dorvarex.callme.videobeauty.download.DownloadRequest

interface IDownloadSupplier {

    fun enqueue(request : DownloadRequest)

    fun remove(url : String)
}
