/*
 * Declares Retrofit calls for paged stickers, paged custom pictures and category lists, each
 * wrapping its payload in Result.
 */
package com.dralavo.davinci.editor.module.api

import com.dralavo.davinci.editor.module.bean.BgResult
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.StickerResult
import retrofit2.Call
import retrofit2.http.Query

interface DavinciService {
    /**
     * The "type" and "page" values become query-string parameters, and the reply's data holds one
     * StickerResult page.
     */
    fun getStickerByType(@Query("type") cateType: String, @Query("page") page: Int): Call<Result<StickerResult>>

    fun getCustomPicByType(@Query("type") cateType: String, @Query("page") page: Int): Call<Result<BgResult>>

    fun getCustomCate(): Call<Result<CategoryResult>>

}
