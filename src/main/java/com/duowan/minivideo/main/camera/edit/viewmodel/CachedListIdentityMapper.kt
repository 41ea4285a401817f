/*
 * Returns the list unchanged, so flatMapIterable can emit its elements one at a time for the later
 * per-item steps.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import com.duowan.minivideo.main.camera.edit.model.EntranceItem
import io.reactivex.functions.Function

/**
 * 直接将数据集合返回, 方便后面处理数据
 */
object CachedListIdentityMapper : Function<List<EntranceItem>, List<EntranceItem>> {
    override fun apply(t: List<EntranceItem>): List<EntranceItem> = t
}
