/*
 * Wraps one LocalEffectItem for the filter list together with the adapter that shows it, so a
 * click on its view selects that effect through the adapter.
 */
package com.bi.minivideo.main.camera.record.beauty.model

import android.view.View
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem
import com.bi.minivideo.main.camera.record.beauty.adapter.BeautyFilterAdapter
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BeautyViewModel

class BeautyFilterItem(
    val localEffectItem: LocalEffectItem,
    private val viewModel: BeautyViewModel?,
    private val adapter: BeautyFilterAdapter
) {
    fun onItemClick(view: View) {
        adapter.selectEffect(localEffectItem)
    }
}
