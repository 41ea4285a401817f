/*
 * Gson-mapped response to a make-configuration lookup: data nests the make info, background video
 * and a map of effect items keyed by integer. Every nested field is nullable or defaulted, so
 * missing JSON keys leave it empty.
 */
package com.dralavo.templatemaker.bean

import com.ai.fly.base.bean.BasicRestResponse
import com.google.gson.annotations.SerializedName

class GetConfBymakeIdRsp : BasicRestResponse() {
    @SerializedName("data")
    var data: Data? = null

    data class Data(
        @SerializedName("umake_info") val makeInfo: MakeInfo? = null,
        @SerializedName("bg_video_info") val bgVideoInfo: TmpBgVideo? = null,
        @SerializedName("effect_items") val effectItems: Map<Int, EffectItem>? = null
    )

    /**
     * Every parameter has a default, so bgVid and id read 0, and config and minVersion read null,
     * when their keys are absent.
     */
    data class MakeInfo(
        @SerializedName("bg_vid") val bgVid: Long = 0L,
        @SerializedName("config") val config: List<ExportConfigEntity>? = null,
        @SerializedName("id") val id: Int = 0,
        @SerializedName("min_version") val minVersion: String? = null
    )

}
