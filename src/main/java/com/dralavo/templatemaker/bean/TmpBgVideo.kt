/*
 * Background video bean that Gson fills from JSON and Android components pass as a Parcelable. It
 * exposes its fields through IVideoData, and duration has no default, so it must be given.
 */
package com.dralavo.templatemaker.bean

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable implementation that IVideoData requires.
 */
@Parcelize
data class TmpBgVideo(
        @SerializedName("id")
        var id: Long = 0L,
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("url")
        var url: String? = null,
        @SerializedName("img")
        var img: String? = null,
        @SerializedName("duration")
        var duration: Int
) : IVideoData {
    override fun id(): Long = id
    /**
     * A null url yields an empty path, so path() never returns null.
     */
    override fun path(): String = url ?: ""
    override fun title(): String? = title
    override fun cover(): String? = img
    override fun duration(): Int = duration
}
