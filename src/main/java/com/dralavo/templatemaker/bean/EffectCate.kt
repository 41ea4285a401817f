/*
 * Serializable pair of a type and a name, read by Gson from matching JSON keys.
 */
package com.dralavo.templatemaker.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class EffectCate(
    @SerializedName("type")
    val type: String,
    @SerializedName("name")
    val name: String
) : Serializable
