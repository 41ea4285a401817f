/*
 * Holds one sticker that Gson fills from the id, url and title keys; the non-JSON type field feeds
 * the list adapter.
 */
package com.dralavo.davinci.editor.module.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Description:贴纸 Item
 */
class StickerItem : MultiItemEntity, Serializable {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("title")
    var title: String? = null

    /**
     * Not mapped from JSON and defaults to 0; getItemType returns it for the adapter's layout
     * choice.
     */
    var type: Int = 0
    override fun getItemType(): Int {
        return type
    }
}
