/*
 * Holds one page of stickers as returned inside Result: totalCount, totalPageCount and a list that
 * stays null when the key is missing.
 */
package com.dralavo.davinci.editor.module.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Description:贴纸
 */
class StickerResult : Serializable {

    @SerializedName("totalCount")
    var totalCount: Int = 0

    @SerializedName("totalPageCount")
    var totalPageCount: Int = 0

    @SerializedName("list")
    var list: ArrayList<StickerItem>? = null
}
