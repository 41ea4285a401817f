/*
 * Declares the material-editing operations that other modules reach through the component
 * registry. It offers two ways to open the editor for a material (by item or by id), and accessors
 * for an editor result fragment and the image editor result activity class. It also has Rx network
 * calls that report make, share, download and make-detail events, or fetch recommended materials,
 * materials by id and fonts by name.
 */
package com.ai.fly.material.edit;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.duowan.minivideo.localeditor.entity.GetFontByNameResult;
import com.ai.fly.base.bean.RestResponse;
import com.bi.basesdk.pojo.MaterialItem;

import io.reactivex.Observable;

import java.util.List;

public interface MaterialEditService {

    void start(Context ctx, MaterialItem item);

    void start(Context ctx, String id);

    Fragment getMaterialLocalVideoResultFragment(MaterialItem material, String entranceId);

    Class<?> getImageEditorResultActivityCls();

    Observable<RestResponse<Void>> reportMakeMaterialLog(String id, int objectId);

    Observable<RestResponse<Void>> reportShareMaterialLog(String id, String token);

    Observable<RestResponse<List<MaterialItem>>> getRecommendedMaterialList(String id);

    Observable<RestResponse<List<MaterialItem>>> getMaterialById(String id);

    Observable<RestResponse<Void>> reportSourceDownload(String id, int objectId, int isMute, String type);

    Observable<RestResponse<List<GetFontByNameResult>>> getFontByNamesList(String fontIds);

    Observable<RestResponse<Void>> reportMaterialMakeDetail(String id, int objectId, int size);
}
