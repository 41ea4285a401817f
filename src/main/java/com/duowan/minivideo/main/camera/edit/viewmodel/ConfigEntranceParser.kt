/*
 * Turns a server config response into entrance items. It takes the config entry named by the
 * constructor's key, reads that entry as a JSON string and parses it with Gson into a list, then
 * logs the result.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import com.duowan.minivideo.data.bean.CommonConfigResult
import com.duowan.minivideo.data.http.ResultRoot
import com.duowan.minivideo.main.camera.edit.model.EntranceItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yy.mobile.util.log.MLog
import io.reactivex.functions.Function

/**
 * 远程配置的功能数据类型转换
 */
class ConfigEntranceParser(private val key: String) : Function<ResultRoot<CommonConfigResult>, List<EntranceItem>> {
    override fun apply(t: ResultRoot<CommonConfigResult>): List<EntranceItem> {
        val configs = t.data.configs
        val videoTabConfigList = configs.get(key)
        val videoTabConfig = videoTabConfigList.asString

        // The anonymous TypeToken subclass keeps the generic List<EntranceItem> type, which Gson
        // needs to build the elements.
        val type = object : TypeToken<List<EntranceItem>>() {}.type
        val entranceItems = Gson().fromJson<List<EntranceItem>>(videoTabConfig, type)

        MLog.info("VideoEditViewModel", "entranceItems:" + entranceItems)
        return entranceItems
    }


}
