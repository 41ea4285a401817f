/*
 * Holds three category lists read from stickers_cate, text_cate and pics_cate, with pics_cate
 * exposed as bgCategory; any absent key leaves its list null.
 */
package com.dralavo.davinci.editor.module.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CategoryResult : Serializable {

    @SerializedName("stickers_cate")
    var stickerCategory: ArrayList<CategoryItem>? = null

    @SerializedName("text_cate")
    var textCategory: ArrayList<CategoryItem>? = null

    @SerializedName("pics_cate")
    var bgCategory: ArrayList<CategoryItem>? = null
}
