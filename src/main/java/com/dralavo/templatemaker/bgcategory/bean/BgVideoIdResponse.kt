/*
 * Gson model for the reply to a background-video post; data.bg_vid becomes bgVideoId, which is 0
 * when absent.
 */
package com.dralavo.templatemaker.bgcategory.bean

import com.ai.fly.base.bean.BasicRestResponse
import com.google.gson.annotations.SerializedName

class BgVideoIdResponse : BasicRestResponse() {

    @SerializedName("data")
    var data: Data? = null

    data class Data(

        @SerializedName("bg_vid")
        var bgVideoId: Long = 0L
    )
}
