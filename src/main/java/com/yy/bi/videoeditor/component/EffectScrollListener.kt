/*
 * Turns the end of a scroll in the effect strip into a selection. When scrolling settles, the view
 * the snap helper has centred gives an adapter position. That position, minus one, is passed to
 * the adapter's selectItem, matching the index + 1 used when scrolling to a selected material.
 */
package com.yy.bi.videoeditor.component

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.yy.bi.videoeditor.component.camera.FastFlingRecyclerView

class EffectScrollListener(private val flingRecyclerView: FastFlingRecyclerView,
                           private val snapHelper: SnapHelper,
                           private val activity: FragmentActivity,
                           private val component: CameraComponent,
                           private val fragment: Fragment) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val view = snapHelper.findSnapView(
                flingRecyclerView.layoutManager)
            if (view != null) {
                // For example, a snapped adapter position of 4 selects item 3. If the blank header
                // is the snapped view, -1 is passed.
                val position: Int = flingRecyclerView.layoutManager!!.getPosition(view) - 1
                CameraComponent.getEffectAdapter(component)?.selectItem(position)
            }
        }
    }
}
