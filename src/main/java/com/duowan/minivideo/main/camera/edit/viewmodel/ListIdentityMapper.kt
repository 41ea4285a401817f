/*
 * Hands the parsed list back unchanged, so flatMapIterable in loadEntranceData emits each item
 * separately for sorting and per-item steps.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import com.duowan.minivideo.main.camera.edit.model.EntranceItem
import io.reactivex.functions.Function

/**
 * 直接将数据集合返回, 方便后面处理数据
 */
object ListIdentityMapper : Function<List<EntranceItem>, List<EntranceItem>> {

    override fun apply(t: List<EntranceItem>): List<EntranceItem> = t

}
