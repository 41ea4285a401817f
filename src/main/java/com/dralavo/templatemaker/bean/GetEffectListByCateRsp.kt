/*
 * Gson-mapped page of effect items, with the total item count and total page count alongside the
 * list.
 */
package com.dralavo.templatemaker.bean

import com.ai.fly.base.bean.BasicRestResponse
import com.google.gson.annotations.SerializedName

class GetEffectListByCateRsp : BasicRestResponse() {

    @SerializedName("data")
    var data: Data? = null

    /**
     * page has no SerializedName, so Gson binds it by its own field name; list may be null.
     */
    data class Data(
        @SerializedName("totalCount") var totalCount: Int,
        @SerializedName("totalPageCount") var totalPageCount: Int,
        @SerializedName("list") var list: ArrayList<EffectItem>?,
        var page: Int = 0
    )
}
