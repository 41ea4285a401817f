/*
 * Scrolls the effect strip once to the material marked as selected in the model's current list. It
 * is posted by CameraComponent after wiring the strip.
 */
package com.yy.bi.videoeditor.component

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.yy.bi.videoeditor.component.camera.FastFlingRecyclerView

class ScrollToSelectedRunnable(private val recyclerView: FastFlingRecyclerView,
                               private val activity: FragmentActivity,
                               private val component: CameraComponent,
                               private val fragment: Fragment) : Runnable {

    override fun run() {
        // Uses the same rule as MaterialListObserver: a selected index greater than 0 scrolls to
        // adapter position index + 1, and a null list does nothing.
        CameraComponent.getRecordViewModel(component)?.materialItems?.value?.forEachIndexed { index, materialItemInfo ->
            if (materialItemInfo?.selected == true && index != 0) {
                recyclerView.smoothScrollToPositionSafely(index + 1)
            }
        }
    }
}
