/*
 * Records one file's upload target, size, request id, timing and session URI.
 */
package com.bi.basesdk.oss

import java.io.File

data class UploadInfo(val localFile: File, val uploadedUrl: String, val uploadedName: String,
                      var uploadedSize: Long, var ossReqId: String = "",
                      var startTime: Long = 0, var endTime: Long = 0,
                      var sessionUri: String = "") {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    private var completed: Boolean = false

    fun markCompleted() {
        completed = true
    }
}
