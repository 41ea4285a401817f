/*
 * Implements TemplateService with a Retrofit API built for the PHP server type, using JSON caches
 * under fixed key formats for effect lists and categories. For the launch flow, each export config
 * in a make-info is paired with downloaded background and effect files and with entries of
 * selectedData, which are taken in order from the front of that list. The result is a
 * TemplateSessionConfig passed to TemplateMakerLauncher.
 */
package com.dralavo.templatemaker;

import android.content.Context;

import com.ai.fly.base.repository.AppRepository;
import com.ai.fly.base.repository.CacheType;
import com.ai.fly.base.repository.ServerApiType;
import com.dralavo.arch.Component;
import com.dralavo.arch.repository.CacheAccessor;
import com.dralavo.arch.repository.CacheFactory;
import com.dralavo.arch.repository.FetchPolicy;
import com.dralavo.arch.repository.FetchResult;
import com.dralavo.log.TaggedLogger;
import com.dralavo.templatemaker.bean.EffectConfig;
import com.dralavo.templatemaker.bean.EffectInputType;
import com.dralavo.templatemaker.bean.EffectItem;
import com.dralavo.templatemaker.bean.ExportConfigEntity;
import com.dralavo.templatemaker.bean.GetConfBymakeIdRsp;
import com.dralavo.templatemaker.bean.GetEffectCateRsp;
import com.dralavo.templatemaker.bean.GetEffectListByCateRsp;
import com.dralavo.templatemaker.bean.TemplateSessionConfig;
import com.dralavo.templatemaker.download.DownloadTask;
import com.dralavo.templatemaker.download.EffectDownloadTask;
import com.dralavo.templatemaker.download.TmpBgDownloadTask;



import java.util.List;

import kotlin.Pair;

import retrofit2.http.GET;
import retrofit2.http.Query;

@Component(TemplateService.class)
public class TemplateServiceImpl extends AppRepository implements TemplateService {

    /**
     * Created when the instance is constructed, from the base repository's Retrofit for the PHP
     * server type; all three service calls go through it.
     */
    private TemplateServiceApi api = getRetrofit(ServerApiType.PHP).create(TemplateServiceApi.class);

    /**
     * Backs the cache-then-network policies below with JSON-serialised responses.
     */
    private CacheFactory cacheFactory = getCacheFactory(CacheType.JSON);

    @Override
    public io.reactivex.Observable<FetchResult<GetEffectListByCateRsp>> getEffectListByCate(String cateName, int page, int pageSize) {
        //现在只有第一页这样缓存
        if(page==1){
            // Example: cateName "hot" and page 1 give the key "tm_effect_list_hot_1".
            String key = String.format("tm_effect_list_%s_%d",cateName,page);
            CacheAccessor accessor = cacheFactory.getCache(GetEffectListByCateRsp.class,key);
            return fetch(FetchPolicy.CACHE_NET, accessor, api.getEffectListByCate(cateName, page, pageSize));
        }else{
            // Later pages pass a null accessor, so nothing is read from or written to cache.
            return fetch(FetchPolicy.ONLY_NET, null, api.getEffectListByCate(cateName, page, pageSize));
        }
    }

    @Override
    public io.reactivex.Observable<FetchResult<GetEffectCateRsp>> getEffectCate(boolean allowCache) {
        // The category list goes cache-then-network under one fixed key when caching is allowed,
        // otherwise network only.
        CacheAccessor accessor = cacheFactory.getCache(GetEffectCateRsp.class,"tm_get_effect_cate");
        return fetch(allowCache ? FetchPolicy.CACHE_NET : FetchPolicy.ONLY_NET, accessor, api.getEffectCate());
    }

    @Override
    public io.reactivex.Observable<GetConfBymakeIdRsp> getConfByUmakeId(String umakeId) {
        // Unlike the other two calls, this skips the repository fetch policy and FetchResult
        // wrapping, and emits the raw response or an error.
        return api.getConfByUmakeId(umakeId).toObservable();
    }

    @Override
    public void launchTemplateMakerWithSame(Context context, GetConfBymakeIdRsp.Data data, List<DownloadTask> taskList, List<Pair<String, Integer>> selectedData) {
        // The background download is required; without it, or without any export configs, the
        // method returns silently and launches nothing.
        TmpBgDownloadTask bgDownloadTask = findBackgroundDownload(taskList);
        if(bgDownloadTask == null || data==null || data.getMakeInfo()==null || data.getMakeInfo().getConfig()==null || data.getMakeInfo().getConfig().size() <=0){
            return;
        }
        // The background video id comes from make-info and the video path from the finished
        // background download.
        TemplateSessionConfig.Builder builder = new TemplateSessionConfig.Builder(data.getMakeInfo().getBgVid(),bgDownloadTask.getPath());
        // Each config slot may take one entry from the front of selectedData, so that list must be
        // ordered to match the configs and is emptied as it is used.
        for(ExportConfigEntity itemConfig : data.getMakeInfo().getConfig()){
            // A failure in one slot, such as remove(0) on an empty selectedData, is logged and
            // only that slot is left out; later slots are still built.
            try{
                EffectConfig.Builder ecBuilder = new EffectConfig.Builder();
                // An effId of 0 marks a plain media slot with no effect, which always takes one
                // selected entry.
                if (itemConfig.effId == 0) {
                    Pair<String, Integer> resourceInfo  = selectedData.remove(0);
                    // Type code 2 maps to VIDEO; any other code maps to IMAGE.
                    ecBuilder.setInput(resourceInfo.getFirst(),resourceInfo.getSecond()==2? EffectInputType.VIDEO : EffectInputType.IMAGE);
                    ecBuilder.setInnerTransformInfo(itemConfig.in);
                    ecBuilder.setOuterTransformInfo(itemConfig.out);
                } else if (itemConfig.effId > 0) {
                    // Looked up by effId in the response's effect items; a null collection gives a
                    // null item.
                    EffectItem item = data.getEffectItems() != null ? data.getEffectItems().get(itemConfig.effId) : null;
                    Pair<String, Integer> resourceInfo = null;
                    EffectDownloadTask effectTask = findEffectDownload(taskList, itemConfig.effId);
                    // With both the item and its download found, the slot holds a copy of the item
                    // that carries this config's effType and the downloaded path, plus the
                    // config's transforms.
                    if (item != null && effectTask != null) {
                        if (item.getInputList() != null && item.getInputList().size() > 0) {
                            // Only the first declared input's type decides whether a selected
                            // entry is taken; other types leave selectedData untouched and set no
                            // input.
                            if ("image".equals(item.getInputList().get(0).type)
                                    || "segmentimage".equals(item.getInputList().get(0).type)
                                    || "headsegmentimage".equals(item.getInputList().get(0).type)
                                    || "video".equals(item.getInputList().get(0).type)) {
                                resourceInfo = selectedData.remove(0);
                            }
                            if(resourceInfo!=null){
                                ecBuilder.setInput(resourceInfo.getFirst(),resourceInfo.getSecond()==2? EffectInputType.VIDEO : EffectInputType.IMAGE);
                            }
                        }
                        //特效信息
                        EffectItem effectItem = item.copy(item.getId(), item.getEffId(), item
                                .getName(), item.getEffImg(), item.getVideoSource(), item
                                .getInputList(), item.getVideoInput(), item.getVideoOutput(),
                                item.getType(), itemConfig.effType, 1, effectTask.getPath(), item.getSupportVideo());
                        effectItem.setStatus(1);
                        effectItem.setEffectZipPath(effectTask.getPath());
                        ecBuilder.setEffectItem(effectItem);
                        ecBuilder.setInnerTransformInfo(itemConfig.in);
                        ecBuilder.setOuterTransformInfo(itemConfig.out);
                    } else {
                        {
                            // When the item or its download is missing, the slot still takes a
                            // selected entry and is treated as plain media without an effect item.
                            Pair<String, Integer> singleResourceInfo  = selectedData.remove(0);
                            ecBuilder.setInput(singleResourceInfo.getFirst(),singleResourceInfo.getSecond()==2? EffectInputType.VIDEO : EffectInputType.IMAGE);
                        }
                        ecBuilder.setInnerTransformInfo(itemConfig.in);
                        ecBuilder.setOuterTransformInfo(itemConfig.out);
                    }
                }
                builder.addEffectConfig(ecBuilder.build());
            }catch (Exception ex){
                TaggedLogger.error("TemplateServiceImpl", "init cofig for same error",ex);
            }
        }
        // patternId and minVersion are copied after the loop, so they are set even if every slot
        // failed.
        builder.patternId(data.getMakeInfo().getId());
        builder.minVersion(data.getMakeInfo().getMinVersion());
        // Launches even when no effect config was added.
        TemplateMakerLauncher.launch(context,builder.build());
    }

    /**
     * Returns the first TmpBgDownloadTask in list order, or null for a null or empty list or when
     * none is present.
     */
    private TmpBgDownloadTask findBackgroundDownload(List<DownloadTask> taskList){
        if(taskList!=null && taskList.size() > 0){
            for (int i=0;i < taskList.size();i++){
                if(taskList.get(i) instanceof TmpBgDownloadTask){
                    return (TmpBgDownloadTask) taskList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Returns the first EffectDownloadTask whose data id equals effectId; other task types and
     * non-matching ids are skipped, and null is returned if nothing matches.
     */
    private EffectDownloadTask findEffectDownload(List<DownloadTask> taskList, int effectId) {
        if (taskList != null && taskList.size() > 0) {
            EffectDownloadTask effectTask = null;
            for (int i = 0; i < taskList.size(); i++) {
                if (taskList.get(i) instanceof EffectDownloadTask) {
                    effectTask = (EffectDownloadTask) taskList.get(i);
                    if (effectTask.getDataId() == effectId) {
                        return effectTask;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Retrofit endpoint declarations; the list call sends the category as "type" and the page size
     * as "num".
     */
    private interface TemplateServiceApi {
        @GET("/index.php?r=umake/getEffectListByCate")
        io.reactivex.Single<GetEffectListByCateRsp> getEffectListByCate(@Query("type") String type, @Query("page") int page, @Query("num") int num);

        @GET("/index.php?r=umake/getEffectCate")
        io.reactivex.Single<GetEffectCateRsp> getEffectCate();

        @GET("/index.php?r=umake/getConfByUmakeId")
        io.reactivex.Single<GetConfBymakeIdRsp> getConfByUmakeId(@Query("umake_id") String umake_id);
    }


}
