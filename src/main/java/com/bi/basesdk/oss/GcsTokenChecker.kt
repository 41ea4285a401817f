package com.bi.basesdk.oss

import com.bi.basesdk.http.HttpResult
import io.reactivex.functions.Function

/**
 * Rx mapping function that throws UploadException(-300) on nonzero code, missing data, or a
 * file-object count other than expectedSize.
 */
internal class GcsTokenChecker(
        private val expectedSize: Int) : Function<HttpResult<GcsTokenBean>, GcsTokenBean> {

    // Accepts the response only if it succeeded and holds one file object per requested file.
    override fun apply(it: HttpResult<GcsTokenBean>): GcsTokenBean {
        val data = it.data
        if (it.code != 0  || data == null || data.fileObjs.size!= expectedSize) {
            throw UploadException(-300, message = "error code:${it.code} msg:${it.message} size:${data?.fileObjs?.size}")
        } else {
            return data
        }
    }

}
