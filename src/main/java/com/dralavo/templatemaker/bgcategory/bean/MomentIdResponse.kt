/*
 * Gson model for a reply that carries a moment id; data.momid is mapped to momentId, which is 0
 * when absent.
 */
package com.dralavo.templatemaker.bgcategory.bean

import com.ai.fly.base.bean.BasicRestResponse
import com.google.gson.annotations.SerializedName

/**
 * Moment Id Response
 */
class MomentIdResponse : BasicRestResponse() {

    @SerializedName("data") var data: Data? = null

    data class Data(
        @SerializedName("momid") var momentId: Long = 0L
    )
}
