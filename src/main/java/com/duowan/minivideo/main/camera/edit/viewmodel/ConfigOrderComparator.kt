/*
 * Orders entrance items ascending by their order field: orders 2 and 5 compare as -3, so 2 comes
 * first.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import com.duowan.minivideo.main.camera.edit.model.EntranceItem
import java.util.Comparator

object ConfigOrderComparator : Comparator<EntranceItem> {
    override fun compare(o1: EntranceItem?, o2: EntranceItem?): Int = o1!!.order - o2!!.order

}
