/*
 * Keeps the effect strip in step with the model's material list. Each change replaces the adapter
 * data and then scrolls toward any selected material.
 */
package com.yy.bi.videoeditor.component

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.yy.bi.videoeditor.component.camera.FastFlingRecyclerView
import com.yy.bi.videoeditor.component.camera.MaterialItemInfo

class MaterialListObserver(private val recyclerView: FastFlingRecyclerView,
                           private val activity: FragmentActivity,
                           private val component: CameraComponent,
                           private val fragment: Fragment) : Observer<List<MaterialItemInfo?>> {

    override fun onChanged(materialItemList: List<MaterialItemInfo?>?) {
        onListChanged(materialItemList)
    }

    fun onListChanged(materialItemList: List<MaterialItemInfo?>?) {
        CameraComponent.getEffectAdapter(component)?.setNewData(materialItemList)
        // Each selected item after index 0 triggers a scroll to adapter position index + 1; for
        // example, a selected index 2 scrolls to position 3. A selected first item causes no
        // scroll.
        materialItemList?.forEachIndexed { index, materialItemInfo ->
            if (materialItemInfo?.selected == true && index != 0) {
                recyclerView.smoothScrollToPositionSafely(index + 1)
            }
        }
    }
}
