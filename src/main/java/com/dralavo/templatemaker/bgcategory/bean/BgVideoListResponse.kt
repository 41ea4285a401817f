/*
 * Gson model for one page of background videos: total counts and the page's items, read from data.
 */
package com.dralavo.templatemaker.bgcategory.bean

import com.ai.fly.base.bean.BasicRestResponse
import com.google.gson.annotations.SerializedName
import com.dralavo.templatemaker.bean.TmpBgVideo

/**
 * Background Video List Response
 */
class BgVideoListResponse : BasicRestResponse() {

    @SerializedName("data") var data: Data? = null

    /**
     * All fields have defaults, so when a key is missing the counts stay zero and the list stays
     * empty.
     */
    data class Data(
        @SerializedName("totalCount") var totalCount: Int = 0,
        @SerializedName("totalPageCount") var totalPageCount: Int = 0,
        @SerializedName("list") var list: ArrayList<TmpBgVideo> = ArrayList()
    )
}
