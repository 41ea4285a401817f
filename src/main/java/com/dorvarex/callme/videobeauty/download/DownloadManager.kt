/*
 * Single shared entry point that forwards each download request to the supplier created with it.
 */
package com.dorvarex.callme.videobeauty.download

import com.dorvarex.callme.videobeauty.download.supplier.AthenaDownloadSupplier
import com.dorvarex.callme.videobeauty.download.supplier.IDownloadSupplier

class DownloadManager private constructor(){

    private var supplier: IDownloadSupplier? = AthenaDownloadSupplier()

    fun enqueue(request: DownloadRequest) {
        // The !! throws NullPointerException if supplier is ever null.
        supplier!!.enqueue(request)
    }

    companion object {
        /**
         * SYNCHRONIZED lazy guarantees only one instance is built, even when first accessed from
         * several threads at once.
         */
        val instance: DownloadManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DownloadManager()
        }
    }
}
