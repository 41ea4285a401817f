/*
 * Fetches one page of ten materials for a category and sub-category and publishes the fetch result
 * through materialList. Before publishing, the response's page field is overwritten with the
 * requested page, which lets observers tell a first page from a later one. A callback result with
 * no value is dropped, and nothing is published for it.
 */
package com.ai.fly.material.home.category;

import androidx.lifecycle.MutableLiveData;

import com.ai.fly.material.home.MaterialHomeService;
import com.ai.fly.material.home.MaterialHomeServiceImpl;
import com.ai.fly.material.home.bean.GetMaterialListRsp;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.arch.repository.FetchResult;
import com.dralavo.arch.viewmodel.CancelableViewModel;
import com.dralavo.arch.viewmodel.Result;

public class MaterialListViewModel extends CancelableViewModel {

    public final MutableLiveData<FetchResult<GetMaterialListRsp>> materialList = new MutableLiveData<>();

    private MaterialHomeServiceImpl service;

    public MaterialListViewModel() {
        // The registered MaterialHomeService must be a MaterialHomeServiceImpl, or this cast
        // throws.
        service = (MaterialHomeServiceImpl) ComponentRegistry.getComponent(MaterialHomeService.class);
    }

    public void loadMaterials(int page, String category, String subCategory) {
        enqueue(service.getMaterialList(page, 10, category, subCategory), (result) -> {
            handleMaterialResult(page, result);
        });
    }

    private void handleMaterialResult(int page, Result<FetchResult<GetMaterialListRsp>> result) {
        if (result.value != null) {
            if (result.value.data != null && result.value.data.data != null) {
                // This changes the response object itself, so any other holder of the same object
                // also sees the requested page.
                result.value.data.data.page = page;
            }
            materialList.setValue(result.value);
        }
    }
}
