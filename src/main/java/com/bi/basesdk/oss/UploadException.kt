package com.bi.basesdk.oss

/**
 * A failed upload: code tells the step (-300 token, -400/-402 client, -401 no record dir, -500/-501
 * service, -200 other), contentType the file's type where known.
 */
class UploadException(val code: Int = -200, val contentType: String? = null, message: String? = null) :
        Exception(message)
