/*
 * Holds one page of background items as Gson reads it: two counts, plus a list that stays null if
 * the key is absent.
 */
package com.dralavo.davinci.editor.module.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BgResult : Serializable {

    @SerializedName("totalCount")
    var totalCount: Int = 0

    @SerializedName("totalPageCount")
    var totalPageCount: Int = 0

    @SerializedName("list")
    var list: ArrayList<BgItem>? = null
}
