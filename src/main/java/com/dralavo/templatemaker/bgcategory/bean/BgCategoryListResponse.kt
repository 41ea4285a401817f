/*
 * Gson model for the background-category list reply; the data array is mapped to categories.
 */
package com.dralavo.templatemaker.bgcategory.bean

import com.ai.fly.base.bean.BasicRestResponse
import com.google.gson.annotations.SerializedName

/**
 * Background Video Categories Response
 */
class BgCategoryListResponse : BasicRestResponse() {

    @SerializedName("data") var categories: ArrayList<TmpBgCategory>? = null
}
