package com.ai.fly.material.edit;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.duowan.minivideo.localeditor.entity.GetFontByNameResult;
import com.ai.fly.base.bean.RestResponse;
import com.bi.basesdk.pojo.MaterialItem;

import io.reactivex.e;

import java.util.List;

/**
 * Editor entry points and material server calls, implemented by MaterialEditServiceImpl.
 */
public interface MaterialEditService {

    /**
     * Overloads: one takes a full MaterialItem, the other only its id.
     */
    void start(Context ctx, MaterialItem item);

    void start(Context ctx, String id);

    Fragment getMaterialLocalVideoResultFragment(MaterialItem material, String entranceId);

    /**
     * Returns a class, not an instance; callers build the Intent themselves, as the home fragment
     * does.
     */
    Class<?> getImageEditorResultActivityCls();

    e<RestResponse<Void>> reportMakeMaterialLog(String id, int objectId);

    e<RestResponse<Void>> reportShareMaterialLog(String id, String token);

    e<RestResponse<List<MaterialItem>>> getRecommendedMaterialList(String id);

    e<RestResponse<List<MaterialItem>>> getMaterialById(String id);

    e<RestResponse<Void>> reportSourceDownload(String id, int objectId, int isMute, String type);

    e<RestResponse<List<GetFontByNameResult>>> getFontByNamesList(String fontIds);

    e<RestResponse<Void>> reportMaterialMakeDetail(String id, int objectId, int size);
}
