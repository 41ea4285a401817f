/*
 * Loads the material home screen: on page 1 it also fetches banners and categories, and on every
 * page it fetches ten material items. Each request is passed to enqueue with a callback, and the
 * results are published to three LiveData fields for the screen to observe. Before a list result
 * is published, it is stamped with the page it was requested for.
 */
package com.ai.fly.material.home;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.ai.fly.material.home.bean.GetBannerCateRsp;
import com.ai.fly.material.home.bean.GetMaterialListRsp;
import com.ai.fly.material.home.bean.MaterialBanner;
import com.ai.fly.material.home.bean.MaterialCategory;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.arch.repository.FetchResult;
import com.dralavo.arch.viewmodel.CancelableViewModel;
import com.dralavo.arch.viewmodel.Result;
import com.dralavo.commonutil.util.DisplayUtil;

import java.util.List;

public class MaterialHomeViewModel extends CancelableViewModel {

    public final MutableLiveData<List<MaterialCategory>> categories = new MutableLiveData<>();
    public final MutableLiveData<List<MaterialBanner>> banners = new MutableLiveData<>();
    public final MutableLiveData<FetchResult<GetMaterialListRsp>> materialList = new MutableLiveData<>();

    private MaterialHomeServiceImpl service;

    public MaterialHomeViewModel() {
        // The cast requires the registered MaterialHomeService component to be a
        // MaterialHomeServiceImpl; any other implementation throws ClassCastException here.
        service = (MaterialHomeServiceImpl) ComponentRegistry.getComponent(MaterialHomeService.class);
    }

    public void loadPage(final int page) {

        if (page == 1) {
            // 首页，需要获取group列表同时还要获取推荐列表
            enqueue(service.getBannerCategories(true), this::handleBannerResult);
        }

        // Ten items per page, with both category arguments null, so this list is not filtered by
        // category the way MaterialListViewModel's is.
        enqueue(service.getMaterialList(page, 10, null,null), (result) -> {
            handleMaterialResult(page, result);
        });
    }

    private void handleBannerResult(Result<FetchResult<GetBannerCateRsp>> result) {
        // If any level of the response is null, nothing is set, and banners and categories keep
        // their previous values.
        if (result.value != null && result.value.data != null && result.value.data.data != null) {
            banners.setValue(result.value.data.data.banner);
            categories.setValue(result.value.data.data.category);
        }
    }

    private void handleMaterialResult(int page, Result<FetchResult<GetMaterialListRsp>> result) {
        if (result.value != null) {
            if (result.value.data != null && result.value.data.data != null) {
                // Overwrites the page reported in the response with the requested one, so the
                // published value always carries the page that was asked for.
                result.value.data.data.page = page;
            }
            // Published even when the response data is null, so observers also see failed fetches;
            // only a result with no value is dropped.
            materialList.setValue(result.value);
        }
    }

    public int getItemWidth(Activity activity) {
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Screen width minus 24dp, scaled by a fixed factor: with a 1080 px width and dpToPx(24)
        // giving 72, (1080 - 72) * 0.214285714 = 216.
        return (int) ((width - DisplayUtil.dpToPx(24)) * 0.214285714f);
    }
}
