/*
 * Handles taps and selection changes coming from the material adapter. A tap either scrolls the
 * tapped item to the centre or, if it is already centred, starts recording. Selection lists are
 * forwarded on SlyBus.
 */
package com.yy.bi.videoeditor.component

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.SnapHelper
import com.yy.bi.videoeditor.component.camera.FastFlingRecyclerView
import com.yy.bi.videoeditor.component.camera.MaterialEffectAdapter
import com.yy.bi.videoeditor.component.camera.MaterialItemInfo
import com.yy.bi.videoeditor.component.camera.MaterialItemListMessage
import com.yy.bi.videoeditor.record.RecordState
import tv.athena.core.sly.SlyBus

class EffectSelectListener(private val recyclerView: FastFlingRecyclerView,
                           private val snapHelper: SnapHelper,
                           private val activity: FragmentActivity,
                           private val component: CameraComponent,
                           private val fragment: Fragment) : MaterialEffectAdapter.IEffectSelectListener {

    override fun onItemClick(position: Int) {
        val state = CameraComponent.getRecordViewModel(component)?.stateLiveData?.value
        // Taps are ignored unless the recorder is idle, including when there is no model or no
        // state yet.
        if (state != RecordState.NONE) {
            return
        }
        val view = snapHelper.findSnapView(
            recyclerView.layoutManager)

        var selectedPosition: Int? = null
        recyclerView.layoutManager?.let {
            selectedPosition = view?.let { view -> it.getPosition(view) }
        }
        // When no view is snapped, or the tapped item is not the centred one, the strip just
        // scrolls there. EffectScrollListener then selects it when scrolling goes idle.
        if (selectedPosition == null) {
            recyclerView.smoothScrollToPosition(position)
        } else if (selectedPosition == position) {
            // The adapter position is reduced by one to index the data. For example, tapping
            // centred position 3 checks data item 2, which must be downloaded before recording is
            // requested through the permission check.
            val materialItemInfo: MaterialItemInfo? = CameraComponent.getEffectAdapter(component)?.getData()?.getOrNull(position - 1)
            if (materialItemInfo?.downloadState == MaterialItemInfo.DownloadState.DOWNLOADED &&
                CameraComponent.getRecordViewModel(component)?.stateLiveData?.value == RecordState.NONE) {
                CameraComponent.notifyRecordAction(component, true)
            }
        } else {
            recyclerView.smoothScrollToPosition(position)
        }
    }

    /**
     * The selected list is passed on unchanged as a MaterialItemListMessage.
     */
    override fun onEffectSelect(itemList: List<MaterialItemInfo>) {
        SlyBus.sendMessage(MaterialItemListMessage(itemList))
    }
}
