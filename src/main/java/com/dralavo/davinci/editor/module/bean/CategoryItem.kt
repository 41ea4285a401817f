/*
 * Maps one category's cate_id and cate_name JSON fields; either stays null when its key is
 * missing.
 */
package com.dralavo.davinci.editor.module.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CategoryItem : Serializable {

    @SerializedName("cate_id")
    var cateId: String? = null

    @SerializedName("cate_name")
    var cateName: String? = null

}
