/*
 * Upload credentials for a Google Cloud Storage bucket, holding per-file upload entries and
 * building URLs for media and resumable uploads.
 */
package com.bi.basesdk.oss

import androidx.annotation.Keep

@Keep
data class GcsTokenBean (
        var securityToken: String, // sts_token
        var bucket: String, // bucket
        var expiration: String, // 过期时间
        var statusCode: String, // 状态码
        var fileObjs: MutableList<FileObjsBean>
) {

    /**
     * Both bucket and name are inserted as given, without URL encoding.
     */
    fun getGoogleCloudUrl(name: String): String? {
        return "https://www.googleapis.com/upload/storage/v1/b/${bucket}/o?uploadType=media&name=$name"
    }

    /*
     * 获取谷歌云断点续传初始化url
     */
    fun getInitResumeUrl(name: String): String? {
        return "https://www.googleapis.com/upload/storage/v1/b/${bucket}/o?uploadType=resumable&name=$name";
    }

    /**
     * Linear scan that returns the first entry whose fileName equals the argument exactly, or
     * null.
     */
    fun findMatchBean(fileName:String): FileObjsBean? {
        val fileObjs = fileObjs
        for(fo in fileObjs){
            if(fo.fileName==fileName){
                return fo
            }
        }
        return null
    }

}
