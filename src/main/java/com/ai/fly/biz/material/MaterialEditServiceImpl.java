/*
 * Fetches material configs, recommendations and fonts from the PHP server, reports material make,
 * share and download events to it, and opens the material editing screens. Plain fetches pass
 * straight through to the Retrofit interface. Each report method first computes a timestamp in
 * seconds and an MD5 signature over the route, the lowercased OS header from CommonService and
 * selected parameters, then sends both with the request.
 */
package com.ai.fly.biz.material;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.duowan.minivideo.localeditor.entity.GetFontByNameResult;
import com.ai.fly.base.bean.RestResponse;
import com.ai.fly.base.repository.AppRepository;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.service.CommonService;
import com.ai.fly.biz.material.edit.MaterialEditActivity;
import com.ai.fly.biz.material.edit.MaterialEditResultActivity;
import com.ai.fly.biz.material.edit.MaterialLocalEditResultFragment;
import com.ai.fly.material.edit.MaterialEditService;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.arch.Component;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.HashUtil;

import io.reactivex.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

@Component(value = MaterialEditService.class)
public class MaterialEditServiceImpl extends AppRepository implements MaterialEditService {

    private interface MaterialService {
        @GET("/index.php?r=vfly/GetMaterialConf")
        Observable<RestResponse<List<MaterialItem>>> getMaterialById(@Query("bi_id") String bi_id);

        @GET("/index.php?r=vfly/RecommendMaterial")
        Observable<RestResponse<List<MaterialItem>>> getRecommendedMaterialList(@Query("bi_id") String bi_id);

        /**
         * 上报制作素材日志
         *
         * @param bi_id      模板ID
         * @param timestamp  时间戳
         * @param sign       签名
         * @param is_success 制作结果
         */
        @GET("/index.php?r=index/LogMakeMaterial")
        Observable<RestResponse<Void>> reportMakeMaterialLog(@Query("bi_id") String bi_id,
                                                         @Query("timestamp") String timestamp,
                                                         @Query("sign") String sign,
                                                         @Query("is_success") int is_success);

        /**
         * 上报分享素材日志
         *
         * @param bi_id     模板ID
         * @param timestamp 时间戳
         * @param sign      签名
         * @param channel   渠道
         */
        @GET("/index.php?r=index/ReportShareMaterial")
        Observable<RestResponse<Void>> reportShareMaterialLog(@Query("bi_id") String bi_id,
                                                      @Query("timestamp") String timestamp,
                                                      @Query("sign") String sign,
                                                      @Query("channel") String channel);

        /**
         * 上报素材制作事件
         *
         * @param duration  时长
         */
        @GET("/index.php?r=index/materialMakeDetail")
        Observable<RestResponse<Void>> reportMaterialMakeDetail(@Query("bi_id") String bi_id,
                                                        @Query("timestamp") String timestamp,
                                                        @Query("sign") String sign,
                                                        @Query("duration") int duration,
                                                        @Query("type") int isSuccess);

        /**
         * 上报素材源文件下载事件
         *
         * @param duration  时长
         * @param url       下载url
         */
        @GET("/index.php?r=index/sourceDownload")
        Observable<RestResponse<Void>> reportSourceDownload(@Query("bi_id") String bi_id,
                                                    @Query("timestamp") String timestamp,
                                                    @Query("sign") String sign,
                                                    @Query("duration") int duration,//不要调换了！！！
                                                    @Query(value = "url", encoded = true) String url,
                                                    @Query("type") int type);

        @GET("/index.php?r=vfly/getFontByName")
        Observable<RestResponse<List<GetFontByNameResult>>> getFontByNamesList(@Query("font_names") String urls);

    }

    private MaterialService materialService;

    public MaterialEditServiceImpl() {
        // Creates the interface against the PHP-type Retrofit instance from AppRepository, and
        // every call below goes through this one proxy.
        materialService = getRetrofit(ServerApiType.PHP).create(MaterialService.class);
    }

    @Override
    public Observable<RestResponse<List<MaterialItem>>> getMaterialById(String biId) {
        return materialService.getMaterialById(biId);
    }

    @Override
    public Observable<RestResponse<List<MaterialItem>>> getRecommendedMaterialList(String biId) {
        return materialService.getRecommendedMaterialList(biId);
    }

    @Override
    public Observable<RestResponse<Void>> reportMakeMaterialLog(String bi_id, int is_success) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // The time is in whole seconds, and the same string goes into both the signature and the
        // query. The signed text is the route, the OS header and the content, where the content is
        // bi_id plus time with all spaces removed; for bi_id "a b" and time "100" the content is
        // "ab100". The raw bi_id is still sent, and is_success is not signed.
        String sign = HashUtil.md5("route:index/LogMakeMaterial&call_from:" + ComponentRegistry.getComponent(CommonService.class).getHeaderDwOs().toLowerCase() + "&content:" + (bi_id + time).replace(" ", ""));
        return materialService.reportMakeMaterialLog(bi_id, time, sign, is_success);
    }

    @Override
    public Observable<RestResponse<Void>> reportShareMaterialLog(String bi_id, String channel) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // Here the content is bi_id, time and channel joined together; "7", "100" and "wx" give
        // "7100wx". The route inside the signed text must match the endpoint being called.
        String sign = HashUtil.md5("route:index/ReportShareMaterial&call_from:" + ComponentRegistry.getComponent(CommonService.class).getHeaderDwOs().toLowerCase() + "&content:" + (bi_id + time + channel).replace(" ", ""));
        return materialService.reportShareMaterialLog(bi_id, time, sign, channel);
    }

    @Override
    public Observable<RestResponse<Void>> reportMaterialMakeDetail(String bi_id,
                                                               int duration,
                                                               int isSuccess) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // duration is appended as decimal digits, so bi_id "7", time "100" and duration 30 give
        // the content "710030"; isSuccess is not signed.
        String sign = HashUtil.md5("route:index/materialMakeDetail&call_from:" + ComponentRegistry.getComponent(CommonService.class).getHeaderDwOs().toLowerCase() + "&content:" + (bi_id + time + duration).replace(" ", ""));
        return materialService.reportMaterialMakeDetail(bi_id, time, sign, duration, isSuccess);
    }

    @Override
    public Observable<RestResponse<List<GetFontByNameResult>>> getFontByNamesList(String urls) {
        return materialService.getFontByNamesList(urls);
    }

    @Override
    public Observable<RestResponse<Void>> reportSourceDownload(String bi_id,
                                                           int types,
                                                           int duration,
                                                           String url) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // Signed the same way as reportMaterialMakeDetail, over bi_id, time and duration only, so
        // the url and type are sent unsigned.
        String sign = HashUtil.md5("route:index/sourceDownload&call_from:" + ComponentRegistry.getComponent(CommonService.class).getHeaderDwOs().toLowerCase() + "&content:" + (bi_id + time + duration).replace(" ", ""));
        String encodeVideoUrl = "";
        try {
            // The URL is encoded here because its @Query is declared with encoded = true, so
            // Retrofit sends it as given. If encoding throws, an empty url is sent.
            encodeVideoUrl = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The interface takes duration, url and type in that order, while this method receives
        // types first, so the arguments are reordered here. duration and type are both int, so
        // swapping them would still compile.
        return materialService.reportSourceDownload(bi_id, time, sign, duration, encodeVideoUrl, types); //不要调换了
    }

    @Override
    public void start(Context context, String biId) {
        // Opens the editor by material id; the overload below passes a MaterialItem that is
        // already loaded instead.
        MaterialEditActivity.startWithId(context, biId);
    }

    @Override
    public void start(Context context, MaterialItem materialItem) {
        MaterialEditActivity.startWithItem(context, materialItem);
    }

    @Override
    public Fragment getMaterialLocalVideoResultFragment(MaterialItem item, String path) {
        return MaterialLocalEditResultFragment.newInstance(item, path);
    }

    @Override
    public Class<?> getImageEditorResultActivityCls() {
        // The image result screen is returned as a class rather than started here, unlike the
        // local video result, which is built as a fragment for the given path.
        return MaterialEditResultActivity.class;
    }
}
