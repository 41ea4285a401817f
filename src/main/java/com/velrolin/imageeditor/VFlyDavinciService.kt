/*
 * Implements DavinciService with a Retrofit interface built from the shared RetrofitProvider
 * instance. Each override only returns the matching Call without running it, so the caller must
 * execute or enqueue it.
 */
package com.velrolin.imageeditor

import com.dralavo.davinci.editor.module.api.DavinciService
import com.dralavo.davinci.editor.module.bean.BgResult
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.StickerResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class VFlyDavinciService : DavinciService {

    /**
     * Each endpoint fixes its route and a page size of 20 in the path; type and page are added as
     * query parameters.
     */
    interface TheService {

        /** 获取创意模板分类 */
        @GET("index.php?r=umake/getUmakePicCates")
        fun getCustomCate(): Call<Result<CategoryResult>>

        /**
         * 获取创意模板图片信息
         */
        @GET("index.php?r=umake/UmakePicSource&data_type=bg_pic&num=20")
        fun getCustomPicByType(@Query("type") cateType: String, @Query("page") page: Int): Call<Result<BgResult>>

        @GET("index.php?r=umake/UmakePicSource&data_type=sticker&num=20")
        fun getStickerByType(@Query("type") cateType: String, @Query("page") page: Int): Call<Result<StickerResult>>
    }

    /**
     * Created once per VFlyDavinciService instance; all instances share RetrofitProvider's
     * Retrofit.
     */
    private val service: TheService = RetrofitProvider.getRetrofit().create(TheService::class.java)

    override fun getCustomCate(): Call<Result<CategoryResult>> {
        return service.getCustomCate()
    }

    override fun getCustomPicByType(cateType: String, page: Int): Call<Result<BgResult>> {
        return service.getCustomPicByType(cateType, page)
    }

    override fun getStickerByType(cateType: String, page: Int): Call<Result<StickerResult>> {
        return service.getStickerByType(cateType, page)
    }
}
