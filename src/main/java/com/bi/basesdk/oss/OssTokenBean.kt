package com.bi.basesdk.oss

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * An OSS STS upload grant: the temporary credentials, the bucket and endpoint, and one object
 * name and url per file to upload (in the order the files were asked for).
 */
@Keep
data class OssTokenBean(
        @SerializedName("SecurityToken") var securityToken: String,
        var bucket: String,
        var endpoint: String,
        @SerializedName("AccessKeyId") var accessKeyId: String,
        @SerializedName("AccessKeySecret") var accessKeySecret: String,
        @SerializedName("Expiration") var expiration: String,
        @SerializedName("StatusCode") var statusCode: String,
        var fileObjs: MutableList<FileObjsBean>
)
