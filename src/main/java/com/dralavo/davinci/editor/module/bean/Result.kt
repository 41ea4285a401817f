/*
 * Gson fills code, msg and data into this generic wrapper, where data takes the type argument,
 * such as StickerResult.
 */
package com.dralavo.davinci.editor.module.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Description:请求返回值
 */
class Result<T> : Serializable {
    @SerializedName("code")
    var code: Int = 0

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var data: T? = null
}
