/*
 * Holds one text entry that Gson fills from the id, cover_url, bg_url, font_url, color, title and
 * content keys; color stays a raw string, and type is set outside parsing.
 */
package com.dralavo.davinci.editor.module.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TextItem : MultiItemEntity, Serializable {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("cover_url")
    var coverUrl: String? = null

    @SerializedName("bg_url")
    var bgUrl: String? = null

    @SerializedName("font_url")
    var fontUrl: String? = null

    @SerializedName("color")
    var color: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("content")
    var content: String? = null

    /**
     * Defaults to 0 because no JSON key maps to it; getItemType hands it to the multi-type
     * adapter.
     */
    var type: Int = 0

    override fun getItemType(): Int {
        return type
    }
}
