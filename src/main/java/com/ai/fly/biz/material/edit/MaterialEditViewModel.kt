package com.ai.fly.biz.material.edit

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.bean.RestResponse
import com.ai.fly.common.mvvm.LoadStatus
import com.ai.fly.login.LoginService
import com.ai.fly.material.edit.MaterialEditService
import com.bi.basesdk.pojo.MaterialItem
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.viewmodel.CancelableAppViewModel
import com.dralavo.arch.viewmodel.Result
import com.dralavo.arch.viewmodel.ViewModelCallback

/**
 * The material of the edit screen: loads it by id from the server (vfly/GetMaterialConf) and
 * keeps the user's rank after a Pro purchase.
 */
class MaterialEditViewModel(application: Application) : CancelableAppViewModel(application) {

    private val materialItemData = MutableLiveData<MaterialItem>()
    val materialItemLiveData: LiveData<MaterialItem>
        get() = materialItemData

    private val loadStatusData = MutableLiveData<LoadStatus>()
    val loadStatusLiveData: LiveData<LoadStatus>
        get() = loadStatusData

    fun loadMaterial(biId: String) {
        loadStatusData.value = LoadStatus.LOADING_STATUS
        val service = ComponentRegistry.getComponent(MaterialEditService::class.java)
        enqueue(service.getMaterialById(biId), object : ViewModelCallback<RestResponse<List<MaterialItem>>> {
            override fun onCallback(e: Result<RestResponse<List<MaterialItem>>>) {
                val item = e.value?.takeIf { it.code >= 0 }?.data?.firstOrNull()
                if (item == null) {
                    loadStatusData.value = if (e.error != null) LoadStatus.error(e.error) else LoadStatus.failed(e.value?.msg)
                } else {
                    loadStatusData.value = LoadStatus.SUCCESS_STATUS
                    materialItemData.value = item
                }
            }
        })
    }

    /** A paid Pro purchase raises the signed-in user's rank, which lifts the watermark. */
    fun updateUserRank(rank: Int) {
        ComponentRegistry.getComponent(LoginService::class.java).setUserRank(rank)
    }
}
