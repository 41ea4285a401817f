/*
 * RxJava mapper that turns a Response into its isSuccess flag, true for code 0.
 */
package com.bi.basesdk.upload

import io.reactivex.functions.Function

object UploadResultMapper : Function<Response, Boolean> {
    override fun apply(t: Response): Boolean {
        return t.isSuccess
    }

}
