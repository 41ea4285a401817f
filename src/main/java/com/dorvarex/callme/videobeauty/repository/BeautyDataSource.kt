/*
 * Supplies beauty data from two sources. AR sticker groups are fetched over HTTP and returned as
 * an Observable. Default filters are parsed synchronously from a bundled JSON asset into an
 * ApiResult with code 0. One shared instance is exposed through the companion object.
 */
package com.dorvarex.callme.videobeauty.repository

import com.dorvarex.callme.framework.util.CountryCodeHelper
import com.dorvarex.callme.videobeauty.bean.filter.FilterItem
import com.dorvarex.callme.videobeauty.bean.info.EmoticonGroupInfo
import io.reactivex.Observable
import com.google.gson.Gson
import tv.athena.core.axis.ServiceAxis
import tv.athena.http.api.IHttpService

class BeautyDataSource private constructor(){

    companion object {
        val instance = BeautyDataSource()
    }

    fun fetchArStickers() : Observable<ApiResult<List<EmoticonGroupInfo>>> {
        val headers = HashMap<String, String>()
        headers["compAppid"] =  "YOUR_COMP_APP_ID"
        headers["country"] =  CountryCodeHelper.getCountryCode()
        // Both the HTTP service lookup and the API proxy are asserted non-null, so a missing
        // service throws here, at call time, instead of arriving as an error through the
        // Observable.
        val service = ServiceAxis.getService(IHttpService::class.java)!!
        return service.create(IOvoApi::class.java)!!
            .getArSticker("https://test.example/expression/common", headers, "1.0.0", "2")
    }


    fun readDefaultFilters() : ApiResult<List<FilterItem>> {
        //从assets目录下的Json文件中解析变美滤镜的数据
        val inputStream = tv.athena.util.AppContextHolder.appContext.assets.open("defaultFilterList.json")
        val buffer = inputStream.use {
            val bytes = ByteArray(it.available())
            it.read(bytes)
            bytes
        }
        // The asset bytes are decoded as UTF-8 before Gson parses them as a FilterItem list.
        val json = buffer.toString(Charsets.UTF_8)

        //获取动态数组类型
        val listType = FilterListTypeToken().type

        //解析Json数据
        val list =  Gson().fromJson<ArrayList<FilterItem>>(json, listType) as ArrayList<FilterItem>

        //返回ApiResult类型的结构
        return ApiResult<List<FilterItem>>()
            .apply {
                this.code = 0
                this.data = list
            }
    }
}
