/*
 * Holds one background entry that Gson fills from the id, bg_url, mask_url, cover_url and title
 * keys, with type set separately for the list adapter.
 */
package com.dralavo.davinci.editor.module.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BgItem : MultiItemEntity, Serializable {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("bg_url")
    var bgUrl: String? = null

    @SerializedName("mask_url")
    var maskUrl: String? = null

    @SerializedName("cover_url")
    var coverUrl: String? = null

    @SerializedName("title")
    var title: String? = null

    /**
     * Not read from JSON, so it stays 0 unless code sets it; getItemType returns it so the adapter
     * can choose a layout.
     */
    var type: Int = 0
    override fun getItemType(): Int {
        return type
    }
}
