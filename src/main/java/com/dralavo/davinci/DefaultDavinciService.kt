/*
 * Default DavinciService that forwards each call to a Retrofit interface built from
 * defaultRetrofit. Every method returns an unexecuted Call, so the caller decides whether to run
 * it synchronously or enqueue it.
 */
package com.dralavo.davinci

import com.dralavo.davinci.editor.module.api.DavinciService
import com.dralavo.davinci.editor.module.bean.BgResult
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.StickerResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

internal class DefaultDavinciService : DavinciService {

  interface TheService {

    /**
     * 获取自定义分类列表
     */
    @GET("commom/apiCustom.php?funcName=getCustomCate")
    fun getCustomCate(
        ): Call<Result<CategoryResult>>

    /**
     * 根据分类获取图片列表
     */
    @GET("commom/apiCustom.php?funcName=getCustomPicByType&num=20")
    fun getCustomPicByType(
        @Query("type") cateType: String,
        @Query("page") page: Int
        ): Call<Result<BgResult>>

    /**
     * 根据分类获取贴纸
     */
    @GET("commom/apiCustom.php?funcName=getStickerByType&num=20")
    fun getStickerByType(
        @Query("type") cateType: String,
        @Query("page") page: Int
        ): Call<Result<StickerResult>>
  }

  /**
   * Creating the first instance may be what initializes defaultRetrofit, fixing its base URL from
   * the option stored at that time.
   */
  private val service: TheService = defaultRetrofit.create(TheService::class.java)

  override fun getCustomCate(
      ): Call<Result<CategoryResult>> {
    return service.getCustomCate()
  }

  override fun getCustomPicByType(
      cateType: String,
      page: Int
      ): Call<Result<BgResult>> {
    return service.getCustomPicByType(cateType, page)
  }

  override fun getStickerByType(
      cateType: String,
      page: Int
      ): Call<Result<StickerResult>> {
    return service.getStickerByType(cateType, page)
  }

}
