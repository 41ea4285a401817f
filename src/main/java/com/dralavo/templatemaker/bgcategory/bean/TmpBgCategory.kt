package com.dralavo.templatemaker.bgcategory.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Video Template Background Category
 */
@Parcelize
data class TmpBgCategory(
    @SerializedName("type") var type: String,
    @SerializedName("name") var name: String?
) : Parcelable
