/*
 * Pairs an uploadable file's name with its upload address.
 */
package com.bi.basesdk.oss

import androidx.annotation.Keep

@Keep
data class FileObjsBean (
        val fileName: String, // 文件名字
        val url: String // 文件上传地址
)
