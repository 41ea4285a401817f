/*
 * Implements the video service by building WUP request objects for posting, removing, fetching and
 * favoring moments, and sending them through a Retrofit-created MomentServerApi. List calls are
 * wrapped in cache-or-network fetches, with one cache key per list. Publishing from an
 * EditTemplate is one Rx chain: render a cover bitmap to the poster path, upload the video and
 * then the poster through FileUploadService while reporting weighted progress, read the video's
 * metadata and MD5, post the moment, and broadcast a successful result on EventBus. Finished
 * uploads are remembered per file path in a concurrent map shared by every chain, so a path
 * already recorded returns the stored result instead of uploading again. The remaining methods
 * delegate to the home fragment, the preview and look activities, and the share dialog.
 */
package com.ai.fly.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ai.fly.base.bean.UploadResult;
import com.ai.fly.base.moment.MomentHolder;
import com.ai.fly.base.repository.AppRepository;
import com.ai.fly.base.repository.CacheType;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.service.FileUploadService;
import com.ai.fly.base.wup.VF.FavorMomentListReq;
import com.ai.fly.base.wup.VF.FavorMomentListRsp;
import com.ai.fly.base.wup.VF.MaterialInfo;
import com.ai.fly.base.wup.VF.MomListByCateReq;
import com.ai.fly.base.wup.VF.MomListByCateRsp;
import com.ai.fly.base.wup.VF.MomentDetailReq;
import com.ai.fly.base.wup.VF.MomentDetailRsp;
import com.ai.fly.base.wup.VF.MomentListReq;
import com.ai.fly.base.wup.VF.MomentListRsp;
import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.base.wup.VF.MusicInfo;
import com.ai.fly.base.wup.VF.PostMomentFavorReq;
import com.ai.fly.base.wup.VF.PostMomentFavorRsp;
import com.ai.fly.base.wup.VF.PostMomentReq;
import com.ai.fly.base.wup.VF.PostMomentRsp;
import com.ai.fly.base.wup.VF.RemoveMomentReq;
import com.ai.fly.base.wup.VF.RemoveMomentRsp;
import com.ai.fly.base.wup.VF.VideoBase;
import com.ai.fly.utils.VideoMediaInfo;
import com.ai.fly.utils.VideoMetadataHelper;
import com.ai.fly.video.bean.EditTemplate;
import com.ai.fly.video.bean.MomentPage;
import com.ai.fly.video.home.VideoHomeFragment;
import com.ai.fly.video.look.VideoLookActivity;
import com.ai.fly.video.preview.VideoPreviewActivity;
import com.ai.fly.video.share.VideoShareDialog;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.bi.basesdk.util.BitmapSaveUtil;
import com.bi.utils.CoverBitmapUtilsKt;
import com.dralavo.arch.Component;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.arch.repository.CacheAccessor;
import com.dralavo.arch.repository.CacheFactory;
import com.dralavo.arch.repository.FetchPolicy;
import com.dralavo.arch.repository.FetchResult;
import com.dralavo.log.Logs;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.ResponseWrapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit2.RetrofitService;

/**
 * 视频相关的能力提供impl
 */
@Component(VideoService.class)
public class VideoServiceImpl extends AppRepository implements VideoService {

    private MomentServerApi serverApi;
    private CacheFactory cacheFactory;

    /**
     * Maps a local file path to its finished upload, so a later upload of the same path returns at
     * once. It is concurrent because upload results arrive on io threads while other chains may
     * read it. Entries are only ever added in this class.
     */
    private Map<String, UploadResult> uploadCache = new ConcurrentHashMap<>();

    /**
     * Takes the WUP Retrofit instance and the WUP cache factory from AppRepository; every request
     * method dereferences these two fields.
     */
    public VideoServiceImpl() {
        serverApi = getRetrofit(ServerApiType.WUP).create(MomentServerApi.class);
        cacheFactory = getCacheFactory(CacheType.WUP);
    }

    @Override
    public Observable<ResponseWrapper<PostMomentRsp>> postMoment(String sMaterialId, String sMaterialType, int iType, VideoBase tVideo, MusicInfo tMusic, MaterialInfo tMaterialInfo) {
        // A null material type is sent as an empty string and the upload source is fixed at 0 for
        // every post made here; all other arguments pass through unchanged, nulls included.
        PostMomentReq request = new PostMomentReq();
        request.sMaterialId = sMaterialId;
        request.sMaterialType = sMaterialType == null ? "" : sMaterialType;
        request.iType = iType;
        request.iUploadSrc = 0;
        request.tVideo = tVideo;
        request.tMusic = tMusic;
        request.tMaterialInfo = tMaterialInfo;
        return serverApi.postMoment(request);
    }

    @Override
    public Observable<ResponseWrapper<RemoveMomentRsp>> removeMoment(long lMomId) {
        RemoveMomentReq request = new RemoveMomentReq();
        request.lMomId = lMomId;
        return serverApi.removeMoment(request);
    }

    @Override
    public Observable<ResponseWrapper<MomentDetailRsp>> getMomentDetail(long lMomId) {
        MomentDetailReq request = new MomentDetailReq();
        request.lMomId = lMomId;
        return serverApi.getMomentDetail(request);
    }

    @Override
    public Observable<FetchResult<MomentListRsp>> getMomentList(long lExtId, int iType, long lNextId, boolean refresh) {
        MomentListReq request = new MomentListReq();
        request.iType = iType;
        request.lNextId = lNextId;
        request.lExtId = lExtId;
        // Only the first page of a non-refresh request reads the cache; for example, type 2 with
        // ext id 5 uses key moment_list_2_5 under CACHE_NET. A later page (lNextId not 0) or a
        // refresh goes network only, with no cache accessor passed.
        if (lNextId == 0 && !refresh) {
            String key = String.format("moment_list_%d_%d", iType, lExtId);
            CacheAccessor<MomentListRsp> cache = cacheFactory.getCache(MomentListRsp.class, key);
            return fetch(FetchPolicy.CACHE_NET, cache, serverApi.getMomentList(request));
        } else {
            return fetch(FetchPolicy.ONLY_NET, null, serverApi.getMomentList(request));
        }
    }

    @Override
    public Observable<FetchResult<FavorMomentListRsp>> getFavorMomentList(long lExId, long lNextId, boolean refresh) {
        FavorMomentListReq request = new FavorMomentListReq();
        request.lNextId = lNextId;
        request.lExId = lExId;
        // Same first-page caching rule as getMomentList, but keyed by the ext id alone, e.g. ext
        // id 7 gives favor_moment_list_7.
        if (lNextId == 0 && !refresh) {
            String key = String.format("favor_moment_list_%d", lExId);
            CacheAccessor<FavorMomentListRsp> cache = cacheFactory.getCache(FavorMomentListRsp.class, key);
            return fetch(FetchPolicy.CACHE_NET, cache, serverApi.getFavorMomentList(request));
        } else {
            return fetch(FetchPolicy.ONLY_NET, null, serverApi.getFavorMomentList(request));
        }
    }

    /**
     * 根据 editTemplate 的配置，生成封面，上传视频和封面，发表视频
     *
     * @param template 提交视频所需的数据
     * @return 视频信息
     */
    @Override
    public Observable<ResponseWrapper<PostMomentRsp>> postMoment(EditTemplate template, Consumer<Float> whenProgress) {
        // Thumbnail creation must succeed first; if it errors, the chain ends before any upload
        // starts.
        return createThumbnail(template.cover, template.url, template.tag, template.extra)
                .flatMap(thumbPath -> buildPostMomentSource(template, whenProgress, thumbPath));
    }

    /**
     * Maps template fields onto uploadAndPostMoment: name becomes the material type, type becomes
     * the moment type, cover is the video file, and url is the poster image that createThumbnail
     * has just written.
     */
    private ObservableSource<ResponseWrapper<PostMomentRsp>> buildPostMomentSource(EditTemplate template, Consumer<Float> whenProgress, String uploadCover) throws Exception {
        return uploadAndPostMoment(template.materialId, template.name, template.type,
                template.cover, template.url, template.music, template.material, whenProgress);
    }

    /**
     * 上传视频
     *
     * @param materialId   materialId
     * @param materialType materialType
     * @param video        video
     * @param poster       poster
     * @param music        music
     * @param whenProgress whenProgress
     * @return PostMomentRsp
     */
    private Observable<ResponseWrapper<PostMomentRsp>> uploadAndPostMoment(String materialId, String materialType, int momType,
            String video, String poster, MusicInfo music, MaterialInfo tMaterialInfo,
            Consumer<Float> whenProgress) {
        // Uploads the video, then the poster, and reports progress to the caller on the main
        // thread. The later stages run on Schedulers.io().
        return uploadVideoAndCover(video, poster)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(resultAndProgress -> notifyUploadProgress(whenProgress, resultAndProgress))
                .observeOn(Schedulers.io())
                .lastElement()
                .toObservable()
                .flatMap(resultAndProgress -> postMomentWithUploads(video, materialId, materialType, momType, music, tMaterialInfo, resultAndProgress))
                .doOnNext(VideoServiceImpl::dispatchPostMomentResult);
    }

    /**
     * Forwards only the progress fraction; a null callback just means no progress is reported, and
     * the upload still goes ahead.
     */
    private static void notifyUploadProgress(Consumer<Float> whenProgress, Pair<UploadResult[], Float> resultAndProgress) throws Exception {
        if (whenProgress != null) {
            whenProgress.accept(resultAndProgress.second);
        }
    }

    /**
     * Runs once, on the last upload emission: index 0 of the result array is the video upload and
     * index 1 is the poster, whose URL fills both cover fields.
     */
    private ObservableSource<ResponseWrapper<PostMomentRsp>> postMomentWithUploads(String video, String materialId, String materialType, int momType,
                                                   MusicInfo music, MaterialInfo tMaterialInfo, Pair<UploadResult[], Float> resultAndProgress) throws Exception {
        // Missing metadata fails the whole post with an exception, because width, height, duration
        // and size are all read from it.
        VideoMediaInfo videoMediaInfo = VideoMetadataHelper.INSTANCE.readVideoInfo(video);
        if (videoMediaInfo == null) {
            throw new Exception("videoMediaInfo is null");
        }
        // An MD5 failure is only logged; the moment is then posted with the MD5 left empty rather
        // than aborting the post.
        String md5 = "";
        try {
            md5 = BinaryUtil.calculateBase64Md5(video);
        } catch (IOException e1) {
            Logs.tag("VideoRepositoryImpl").e(e1, "get oss md5 error");
        }

        VideoBase tVideo = new VideoBase();
        tVideo.sCoverUrl = resultAndProgress.first[1].url;
        tVideo.sOrigPicUrl = resultAndProgress.first[1].url;
        tVideo.sVideoUrl = resultAndProgress.first[0].url;
        tVideo.iWidth = videoMediaInfo.getWidth();
        tVideo.iHeight = videoMediaInfo.getHeight();
        tVideo.iDuration = videoMediaInfo.getDuration();
        tVideo.lSize = videoMediaInfo.getSize();
        tVideo.sMD5 = md5;
        // Reuses the field-level postMoment overload, so this request gets the same material-type
        // and upload-source defaults as a direct call.
        return postMoment(materialId, materialType, momType, tVideo, music, tMaterialInfo);
    }

    /**
     * Announces the new moment only when the response code is non-negative and the response
     * carries a moment with a positive id; failures and empty responses still reach the subscriber
     * but are not broadcast.
     */
    private static void dispatchPostMomentResult(ResponseWrapper<PostMomentRsp> result) throws Exception {
        if (result != null && result.code >= 0 && result.data != null && result.data.tMomWrap != null && result.data.tMomWrap.lMomId > 0) {
            EventBus.getDefault().post(new MomentHolder(result.data.tMomWrap));
        }
    }

    /**
     * Emits the poster path once the cover bitmap has been saved there. Observable.create runs
     * this blocking work on whichever thread subscribes.
     */
    private Observable<String> createThumbnail(String cover, String poster, String tag, String extra) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // First tries the cover supplier that takes the tag and extra, then falls back to
                // videoCoverSupplier for the same file.
                Bitmap bitmap = (Bitmap) CoverBitmapUtilsKt.getCoverSupplier(new File(cover), tag, extra).get();

                if (bitmap == null) {
                    bitmap = (Bitmap) CoverBitmapUtilsKt.videoCoverSupplier(new File(cover)).get();
                }
                if (bitmap == null) {
                    // Errors are dropped once the subscriber has disposed, because onError on a
                    // disposed create emitter would be routed to RxJava's global error handler.
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Exception("get thumbnail from " + cover + " null"));
                    }
                } else {
                    // Saved as JPEG at quality 98 to the poster path, which is the file later
                    // uploaded as the cover.
                    boolean isOk = BitmapSaveUtil.saveBitmap(bitmap, poster,
                            Bitmap.CompressFormat.JPEG, 98);
                    if (isOk) {
                        emitter.onNext(poster);
                        emitter.onComplete();
                    } else {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Exception("save thumbnail from " + cover + " null"));
                        }
                    }
                }

            }
        });
    }

    /**
     * Returns a stream of upload results: a placeholder for an empty path, the cached result for a
     * path already uploaded, or otherwise the live progress stream from FileUploadService.
     */
    private Observable<UploadResult> uploadFileIfNeeded(String path) {
        if (TextUtils.isEmpty(path)) {
            // An empty path yields a placeholder instead of an upload, so a missing video or
            // poster path still lets the concat in uploadVideoAndCover move on.
            return Observable.just(new UploadResult("", "", 1, 1));
        }
        if (uploadCache.containsKey(path)) {
            return Observable.just(uploadCache.get(path));
        }
        FileUploadService uploadService = ComponentRegistry.getComponent(FileUploadService.class);
        return uploadService.uploadFileWithProgress(path)
                .map(result -> cacheUploadResult(result));
    }

    /**
     * Only a complete result with both a file path and a URL is remembered, keyed by the path the
     * uploader reports; intermediate progress results pass through uncached.
     */
    private UploadResult cacheUploadResult(UploadResult result) throws Exception {
        if (result != null && result.complete
                && !TextUtils.isEmpty(result.uploadFilePath)
                && !TextUtils.isEmpty(result.url)) {
            uploadCache.put(result.uploadFilePath, result);
        }
        return result;
    }

    @Override
    public Observable<Pair<UploadResult[], Float>> uploadVideoAndCover(String video, String cover) {
        // Shared by both inner streams, so each emission can see the latest video and cover
        // results together; a fresh array is made per call.
        final UploadResult[] results = new UploadResult[2];
        // concat subscribes to the cover upload only after the video stream completes, so progress
        // runs video first and slot 0 is filled before slot 1.
        return Observable.concat(
                uploadFileIfNeeded(video)
                        .doOnNext(videoUploadResult -> setVideoResult(results, videoUploadResult)),
                uploadFileIfNeeded(cover)
                        .doOnNext(coverUploadResult -> setCoverResult(results, coverUploadResult))
        ).map(result -> combineUploadProgress(results, result));
    }

    private static void setVideoResult(UploadResult[] results, UploadResult videoUploadResult) throws Exception {
        results[0] = videoUploadResult;
    }

    private static void setCoverResult(UploadResult[] results, UploadResult coverUploadResult) throws Exception {
        results[1] = coverUploadResult;
    }

    /**
     * Weights the video as 30% and the cover as 70% of the upload, then scales by 0.85, so upload
     * progress tops out at 0.85. Example: a finished video gives 0.3 and a cover at 50 of 100
     * gives 0.35, so the result is (0.3 + 0.35) * 0.85 = 0.5525.
     */
    private static Pair<UploadResult[], Float> combineUploadProgress(UploadResult[] results, UploadResult currentResult) throws Exception {
        UploadResult videoResult = results[0];
        UploadResult coverResult = results[1];
        float videoProgress = videoResult == null ? 0 : videoResult.complete ? 0.3f : videoResult.currentSize * 0.3f / videoResult.totalSize;
        float coverProgress = coverResult == null ? 0 : coverResult.complete ? 0.7f : coverResult.currentSize * 0.7f / coverResult.totalSize;
        // Copies the two references into a new array, so each emitted pair keeps its own snapshot
        // while the shared array keeps changing.
        return new Pair<UploadResult[], Float>(new UploadResult[]{videoResult, coverResult}, (videoProgress + coverProgress) * 0.85f);
    }

    @Override
    public Single<ResponseWrapper<PostMomentFavorRsp>> postMomentFavor(long momId, boolean favor) {
        PostMomentFavorReq request = new PostMomentFavorReq();
        request.lMomId = momId;
        // Operation 1 sets the favor and 2 removes it.
        request.iOp = favor ? 1 : 2;
        return serverApi.postMomentFavor(request);
    }

    public Observable<FetchResult<MomentPage>> getVideoListByCate(long lNextId, int iCate, boolean useCache) {
        MomListByCateReq request = new MomListByCateReq();
        request.iCate = iCate;
        request.lNextId = lNextId;
        Observable<FetchResult<MomListByCateRsp>> result;
        // The first page with useCache reads the per-category cache, e.g. category 3 uses
        // video_list_cate_3; any other page, or useCache false, goes network only.
        if (lNextId == 0 && useCache) {
            String key = String.format("video_list_cate_%d", iCate);
            CacheAccessor<MomListByCateRsp> cache = cacheFactory.getCache(MomListByCateRsp.class, key);
            result = fetch(FetchPolicy.CACHE_NET, cache, serverApi.getMomListByCate(request));
        } else {
            result = fetch(FetchPolicy.ONLY_NET, null, serverApi.getMomListByCate(request));
        }
        // lNextId is captured so each MomentPage records which page it answers.
        return result.map(momentListResult -> wrapMomListByCateResult(lNextId, momentListResult));
    }

    private static FetchResult<MomentPage> wrapMomListByCateResult(long lNextId, FetchResult<MomListByCateRsp> momentListResult) throws Exception {
        // A null payload becomes a null page, while the fetch's source and error are carried over,
        // so a failed fetch still reaches the subscriber with its error.
        MomentPage page = momentListResult.data != null ? new MomentPage(lNextId, momentListResult.data) : null;
        return new FetchResult<>(momentListResult.from, page, momentListResult.error);
    }

    public Observable<FetchResult<MomentPage>> getVideoHomeList(long lNextId, boolean useCache) {
        MomentListReq request = new MomentListReq();
        // Fixed to type 2 with ext id 0, so it requests the same list as getMomentList(0, 2, 0,
        // false) but caches it under video_list_home instead of moment_list_2_0.
        request.iType = 2;
        request.lNextId = lNextId;
        request.lExtId = 0;
        Observable<FetchResult<MomentListRsp>> result;
        if (lNextId == 0 && useCache) {
            CacheAccessor<MomentListRsp> cache = cacheFactory.getCache(MomentListRsp.class, "video_list_home");
            result = fetch(FetchPolicy.CACHE_NET, cache, serverApi.getMomentList(request));
        } else {
            result = fetch(FetchPolicy.ONLY_NET, null, serverApi.getMomentList(request));
        }
        return result.map(momentListResult -> wrapMomentListResult(lNextId, momentListResult));
    }

    private static FetchResult<MomentPage> wrapMomentListResult(long lNextId, FetchResult<MomentListRsp> momentListResult) throws Exception {
        MomentPage page = momentListResult.data != null ? new MomentPage(lNextId, momentListResult.data) : null;
        return new FetchResult<>(momentListResult.from, page, momentListResult.error);
    }

    @Override
    public Fragment getVideoHomeFragment() {
        return VideoHomeFragment.newInstance();
    }

    /**
     * The four preview overloads differ only in whether they pass a moment list or just an id, and
     * whether they pass a source view; each goes straight to the matching VideoPreviewActivity
     * launcher.
     */
    @Override
    public void startVideoPreviewActivity(Context context, List<MomentWrap> momWraps, long momId, long extId, String pageId, String filterType, long dt) {
        VideoPreviewActivity.launch(context, momWraps, momId, extId, pageId, filterType, dt);
    }

    @Override
    public void startVideoPreviewActivity(Context context, View view, List<MomentWrap> momWraps, long momId, long extId, String pageId, String filterType, long dt) {
        VideoPreviewActivity.launchWithView(context, view, momWraps, momId, extId, pageId, filterType, dt);
    }

    @Override
    public void startVideoPreviewActivity(Context context, long momId, long extId, String pageId, String filterType, long dt) {
        VideoPreviewActivity.launchById(context, momId, extId, pageId, filterType, dt);
    }

    @Override
    public void startVideoPreviewActivity(Context context, View view, long momId, long extId, String pageId, String filterType, long dt) {
        VideoPreviewActivity.launchByIdWithView(context, view, momId, extId, pageId, filterType, dt);
    }

    /**
     * The View variant hands the view to startWithView; both variants pass the list, the selected
     * id and the filter type.
     */
    @Override
    public void startVideoLookActivity(Context context, List<MomentWrap> momWraps, long selectedId, String filterType) {
        VideoLookActivity.start(context, momWraps, selectedId, filterType);
    }

    @Override
    public void startVideoLookActivity(Context context, View view, List<MomentWrap> momWraps, long selectedId, String filterType) {
        VideoLookActivity.startWithView(context, view, momWraps, selectedId, filterType);
    }

    @Override
    public void showVideoShareDialogFragment(FragmentManager fm, String filterType, MomentWrap moment) {
        VideoShareDialog.show(fm, filterType, moment);
    }

    /**
     * Each method calls the remote function named in its FuncName annotation. The list queries
     * return the bare response as a Single, which fetch wraps; post, remove, detail and favor
     * return a ResponseWrapper whose code is checked in dispatchPostMomentResult.
     */
    @RetrofitService
    private interface MomentServerApi {
        /**
         * 发表一个视频动态
         */
        @FuncName("postMoment")
        Observable<ResponseWrapper<PostMomentRsp>> postMoment(PostMomentReq request);

        /**
         * 删除视频动态
         */
        @FuncName("removeMoment")
        Observable<ResponseWrapper<RemoveMomentRsp>> removeMoment(RemoveMomentReq request);

        /**
         * 获取单条视频动态详细信息
         */
        @FuncName("getMomentDetail")
        Observable<ResponseWrapper<MomentDetailRsp>> getMomentDetail(MomentDetailReq request);

        /**
         * 获取视频列表
         */
        @FuncName("getMomentList")
        Single<MomentListRsp> getMomentList(MomentListReq request);

        /**
         * 获取视频点赞列表
         */
        @FuncName("getFavorMomentList")
        Single<FavorMomentListRsp> getFavorMomentList(FavorMomentListReq request);

        /**
         * 点赞|取消视频
         */
        @FuncName("postMomentFavor")
        Single<ResponseWrapper<PostMomentFavorRsp>> postMomentFavor(PostMomentFavorReq request);

        /**
         * 获取根据分类接口视频列表
         */
        @FuncName("getMomListByCate")
        Single<MomListByCateRsp> getMomListByCate(MomListByCateReq request);
    }

}
