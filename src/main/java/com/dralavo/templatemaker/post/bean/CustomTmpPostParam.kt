/*
 * Parcelable input for a custom template post, so it can travel in a Bundle or Intent; every field
 * is mutable and has a default.
 */
package com.dralavo.templatemaker.post.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CustomTmpPostParam(
    //合成的配置信息
    var config: String? = "",
    //背景视频ID
    var bgVideoId: Long = 0L,
    //最小APP版本号
    var minVersion: String? = null,
    //视频背景的本地存储路径
    var bgVideoLocalPath: String? = null,
    //特效结果视频的本地存储路径
    var effectResultVideoPath: String? = null
) : Parcelable
