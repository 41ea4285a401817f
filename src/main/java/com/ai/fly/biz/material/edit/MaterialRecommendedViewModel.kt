/*
 * Fetches recommended materials for a material id through MaterialEditService and publishes them
 * via recommendedItems. A failed call or a missing body posts null, which the fragment shows as a
 * hidden section. The loading flag drops calls made while a request is in flight.
 */
package com.ai.fly.biz.material.edit

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.bean.RestResponse
import com.ai.fly.material.edit.MaterialEditService
import com.bi.basesdk.pojo.MaterialItem
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.viewmodel.CancelableAppViewModel
import com.dralavo.arch.viewmodel.ViewModelCallback
import com.dralavo.arch.viewmodel.Result

class MaterialRecommendedViewModel(application: Application) : CancelableAppViewModel(application) {

    private val materialEditService =
        ComponentRegistry.getComponent(MaterialEditService::class.java)
    private val recommendedItemsData = MutableLiveData<List<MaterialItem>>()
    val recommendedItems: LiveData<List<MaterialItem>>
        get() = recommendedItemsData

    private var loading = false

    fun requestRecommended(materialId: String) {
        // A second call during loading, even with a different id, is dropped rather than queued.
        if (!loading) {
            loading = true
            enqueue(materialEditService.getRecommendedMaterialList(materialId), object : ViewModelCallback<RestResponse<List<MaterialItem>>> {
                override fun onCallback(e: Result<RestResponse<List<MaterialItem>>>) {
                    loading = false
                    // A null value means the call produced no response. A response whose data is
                    // null also ends up posting null.
                    if (e.value != null) {
                        recommendedItemsData.value = e.value.data
                    } else {
                        recommendedItemsData.value = null
                    }
                }
            })
        }
    }
}
