/*
 * Holds one effect's fields, read by Gson from the JSON keys named in its annotations, next to
 * fields such as status and effectZipPath that track local state, and is Serializable so it can
 * travel as a whole. Identity rests on id and effType alone: equals and hashCode both read only
 * those two, so items that differ in name, paths or status still compare equal.
 */
package com.dralavo.templatemaker.bean

import com.bi.basesdk.pojo.InputBean
import com.yy.bi.videoeditor.bean.VideoInputBean
import com.yy.bi.videoeditor.bean.VideoOutputBean
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class EffectItem(
    @SerializedName("id")
    var id: Int = 0,
    /**
     * 特效标示
     */
    @SerializedName("eff_id")
    var effId: String = "",
    /**
     * 特效名称
     */
    @SerializedName("name")
    var name: String = "",
    /**
     * 封面
     */
    @SerializedName("eff_img")
    var effImg: String = "",
    /**
     * 视频素材封面
     */
    @SerializedName("video_source")
    var videoSource: String = "",

    /**
     * 模板输入
     */
    @SerializedName("input_list")
    var inputList: List<InputBean>? = null,
    /**
     * 视频输入
     */
    @SerializedName("video_input")
    var videoInput: VideoInputBean? = null,
    /**
     * 视频输出
     */
    @SerializedName("video_output")
    var videoOutput: VideoOutputBean? = null,

    @SerializedName("type")
    var type: String = "",
    /**
     * eff
     * uimg,umov
     */
    var effType: String = "",

    var status: Int = -1,
    var effectZipPath: String? = null,
    /**
     * 是否支持视频特效 0，不支持；1，支持
     */
    @SerializedName("support_video")
    var supportVideo: Int? = 1
) : Serializable {
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Status {
        companion object {
            /**
             * Codes for the status field; a new item starts at STATUS_INIT, which matches that
             * field's default of -1.
             */
            const val STATUS_INIT = -1
            const val STATUS_LOADING = 0
            const val STATUS_SUCCESS = 1
            const val STATUS_FAIL = 2
        }
    }

    /**
     * The other object must be the same class with equal id and effType; every other field is
     * ignored, e.g. id 3 with effType "eff" equals another id 3 "eff" even if one has status 1 and
     * the other 2.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EffectItem

        if (id != other.id) return false
        if (effType != other.effType) return false

        return true
    }

    /**
     * Mixes only id and effType, in step with equals, so changing status or effectZipPath leaves
     * the hash the same.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + effType.hashCode()
        return result
    }

    /**
     * Lists every property by hand, since this override replaces the generated one.
     */
    override fun toString(): String {
        return "EffectItem(id=$id, effId=$effId, name=$name, effImg=$effImg, videoSource=$videoSource, inputList=$inputList, videoInput=$videoInput, videoOutput=$videoOutput, type=$type, effType=$effType, status=$status, effectZipPath=$effectZipPath, supportVideo=$supportVideo)"
    }
}
