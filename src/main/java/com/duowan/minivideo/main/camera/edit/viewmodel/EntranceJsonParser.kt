/*
 * Parses a JSON array string into a list of EntranceItem with Gson and logs the parsed list. In
 * loadEntranceData, that string is the asset text read by VideoEditViewModel.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import com.duowan.minivideo.main.camera.edit.model.EntranceItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yy.mobile.util.log.MLog
import io.reactivex.functions.Function

/**
 * 本地配置的原始功能数据类型转换
 */
object EntranceJsonParser : Function<String, List<EntranceItem>> {

    override fun apply(t: String): List<EntranceItem> {
        // The TypeToken keeps the generic element type that Gson would otherwise lose.
        val type = object : TypeToken<List<EntranceItem>>() {}.type
        val entranceItems = Gson().fromJson<List<EntranceItem>>(t, type)
        MLog.info("VideoEditViewModel", "entranceItems:" + entranceItems)
        return entranceItems
    }
}
