/*
 * Holds two LiveData results, the material list and the main tools, and fills them from HttpMaster
 * requests. The getters create each LiveData lazily, but the load methods write to the fields
 * directly, so a getter must be called before its load method. Success posts the response and
 * failure posts null, so observers must treat null as a failed load. The request ids are kept only
 * so that onCleared can cancel the pending requests.
 */
package com.duowan.minivideo.localeditor.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.duowan.minivideo.localeditor.api.MainToolRequest;
import com.duowan.minivideo.localeditor.api.MaterialListRequest;
import com.duowan.minivideo.localeditor.entity.MainToolRsp;
import com.duowan.minivideo.localeditor.entity.MaterialListRsp;
import com.yy.network.http.HttpMaster;
import com.yy.network.http.callback.HttpCallback;
import com.yy.network.http.respon.AbsRespon;
import com.yy.network.util.CachePolicy;
import com.yy.network.util.DataFrom;

public class MaterialMainListViewModel extends AndroidViewModel {
    private MutableLiveData<MaterialListRsp> materialListData;
    private MutableLiveData<MainToolRsp> mainToolData;
    private long mainToolRequestId;
    private long materialListRequestId;

    public MaterialMainListViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<MaterialListRsp> getMaterialListData() {
        if (materialListData == null) {
            materialListData = new MutableLiveData<>();
        }
        return materialListData;
    }

    public MutableLiveData<MainToolRsp> getMainToolData() {
        if (mainToolData == null) {
            mainToolData = new MutableLiveData<>();
        }
        return mainToolData;
    }

    public void loadMaterialList(int page) {
        // 第一页缓存，其它页不缓存
        CachePolicy policy = page == 1 ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        MaterialListRequest request = new MaterialListRequest("", page);
        // Only the latest id is kept, so with two page loads in flight, onCleared cancels only the
        // newer one.
        materialListRequestId = HttpMaster.INSTANCE.request(request, policy, new HttpCallback<MaterialListRsp>() {
            @Override
            public void onSuccess(DataFrom dataFrom, MaterialListRsp materialListRsp) {
                // Copies the DataFrom value onto the response so observers can tell where it came
                // from.
                materialListRsp.dataFrom = dataFrom;
                // setValue is a main-thread-only LiveData call, so this callback must arrive on
                // the main thread.
                materialListData.setValue(materialListRsp);
            }

            @Override
            public void onFailure(DataFrom dataFrom, AbsRespon errorType) {
                materialListData.setValue(null);
            }
        });
    }

    public void loadMainTools() {
        MainToolRequest mainToolRequest = new MainToolRequest();
        // Uses the same CACHE_NET policy as the first material page, with no paging.
        mainToolRequestId = HttpMaster.INSTANCE.request(mainToolRequest, CachePolicy.CACHE_NET, new HttpCallback<MainToolRsp>() {
            @Override
            public void onSuccess(DataFrom dataFrom, MainToolRsp mainToolRsp) {
                mainToolData.setValue(mainToolRsp);
            }

            @Override
            public void onFailure(DataFrom dataFrom, AbsRespon errorType) {
                mainToolData.setValue(null);
            }
        });
    }

    @Override
    protected void onCleared() {
        HttpMaster.INSTANCE.cancel(mainToolRequestId);
        HttpMaster.INSTANCE.cancel(materialListRequestId);
        super.onCleared();
    }
}
