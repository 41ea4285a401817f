/*
 * Adds every cached EntranceItem from DataCache to a list the caller supplies. The cache returns
 * its items as map values, so they are sorted ascending by order before being appended.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import com.duowan.basesdk.data.DataCache
import com.duowan.minivideo.main.camera.edit.model.EntranceItem
import com.yy.mobile.util.FP
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.Comparator

/**
 * 从缓存读取功能数据, 按顺序追加到列表中
 */
class CachedEntranceReader : Consumer<ArrayList<EntranceItem>> {
    override fun accept(t: ArrayList<EntranceItem>?) {
        val map = DataCache.instance().queryAll(EntranceItem::class.java, true)
        // An empty or missing cache map leaves the caller's list unchanged.
        if (!FP.empty(map)) {
            val temp = ArrayList(map!!.values)
            temp.sortWith(CachedEntranceOrderComparator())
            t!!.addAll(temp)
        }
    }

    internal class CachedEntranceOrderComparator : Comparator<EntranceItem> {
        override fun compare(o1: EntranceItem?, o2: EntranceItem?): Int {
            // Sorts ascending by order: orders 3 and 1 give 2, so the item with order 1 comes
            // first.
            return o1!!.order - o2!!.order
        }
    }
}
