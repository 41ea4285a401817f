/*
 * Applies each recording state to the button, the adapter and the strip's scrolling. While
 * recording or finished, the strip is locked. Idle unlocks it and shows all items again.
 */
package com.yy.bi.videoeditor.component

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.yy.bi.videoeditor.component.camera.CenterLayoutManager
import com.yy.bi.videoeditor.component.camera.FastFlingRecyclerView
import com.yy.bi.videoeditor.record.RecordState

class RecordStateObserver(private val recyclerView: FastFlingRecyclerView,
                          private val activity: FragmentActivity,
                          private val component: CameraComponent,
                          private val fragment: Fragment) : Observer<RecordState?> {

    override fun onChanged(recordState: RecordState?) {
        onStateChanged(recordState)
    }

    fun onStateChanged(recordState: RecordState?) {
        // A null state changes nothing, and states other than the three listed fall through to
        // Unit.
        recordState?.let {
            when (it) {
                RecordState.NONE -> {
                    CameraComponent.getRecordButton(component)?.recording = false
                    CameraComponent.getRecordButton(component)?.recordFinish = false
                    CameraComponent.getEffectAdapter(component)?.hideUnselected = false
                    // Every item is refreshed with payload 2, letting the adapter rebind with that
                    // payload after hideUnselected changes.
                    CameraComponent.getEffectAdapter(component)?.notifyItemRangeChanged(0,
                        CameraComponent.getEffectAdapter(component)?.itemCount ?: 0, 2)
                    (recyclerView.layoutManager as? CenterLayoutManager)?.scrollEnabled = true
                }
                RecordState.RECORDING -> {
                    CameraComponent.getRecordButton(component)?.recording = true
                    CameraComponent.getEffectAdapter(component)?.hideUnselected = true
                    CameraComponent.getEffectAdapter(component)?.notifyItemRangeChanged(0,
                        CameraComponent.getEffectAdapter(component)?.itemCount ?: 0, 2)
                    (recyclerView.layoutManager as? CenterLayoutManager)?.scrollEnabled = false
                }
                // FINISH keeps the recording flag and hideUnselected as they were, marks the
                // button finished and keeps scrolling disabled until the state returns to NONE.
                RecordState.FINISH -> {
                    CameraComponent.getRecordButton(component)?.recordFinish = true
                    CameraComponent.getEffectAdapter(component)?.notifyItemRangeChanged(0,
                        CameraComponent.getEffectAdapter(component)?.itemCount ?: 0, 2)
                    (recyclerView.layoutManager as? CenterLayoutManager)?.scrollEnabled = false
                }
                else -> Unit
            }
        }
    }
}
