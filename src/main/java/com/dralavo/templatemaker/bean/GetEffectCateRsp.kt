/*
 * Gson-mapped list of effect categories, read from the data key.
 */
package com.dralavo.templatemaker.bean

import com.google.gson.annotations.SerializedName

data class GetEffectCateRsp(@SerializedName("data") var data: ArrayList<EffectCate>? = null)
