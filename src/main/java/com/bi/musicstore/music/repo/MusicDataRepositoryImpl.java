/*
 * Loads beat configs from JSON files on an IO thread behind a one-entry cache. It also sends menu,
 * tab list and search requests through a WUP Retrofit service and converts the responses with
 * MusicDataConverter. Beat config reads check the cache first and fall back to the disk, and a
 * disk load refills the cache. The nested interceptor stamps each MusicWupService request with a
 * UserId in its tId field.
 */
package com.bi.musicstore.music.repo;

import androidx.collection.LongSparseArray;

import com.ai.fly.base.repository.AppRepository;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.service.CommonService;
import com.ai.fly.login.LoginService;
import com.bi.basesdk.util.JsonParser;
import com.bi.musicstore.music.CollectResult;
import com.bi.musicstore.music.MusicInfoDataResult;
import com.bi.musicstore.music.MusicListData;
import com.bi.musicstore.music.MusicStoreNavInfo;
import com.bi.musicstore.music.ZCOMM.MusicListReq;
import com.bi.musicstore.music.ZCOMM.MusicListRsp;
import com.bi.musicstore.music.ZCOMM.MusicMenuReq;
import com.bi.musicstore.music.ZCOMM.MusicMenuRsp;
import com.bi.musicstore.music.ZCOMM.SearchMusicReq;
import com.bi.musicstore.music.ZCOMM.SearchMusicRsp;
import com.bi.musicstore.music.ZCOMM.UserId;
import com.google.gson.JsonObject;
import com.dralavo.arch.Component;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.net.wup.converter.DefaultFieldInterceptor;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.RequestInterceptorClass;
import com.dralavo.net.wup.converter.ServiceName;
import com.yy.mobile.file.FileNotFoundException;
import com.duowan.minivideo.main.camera.record.game.http.BeatInfo;
import com.duowan.minivideo.main.camera.record.game.http.PcmInfo;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;

import retrofit2.RetrofitService;

@Component(MusicDataRepository.class)
public class MusicDataRepositoryImpl extends AppRepository implements MusicDataRepository {

    /**
     * Guarded by synchronizing on the map itself. It holds at most one entry, because each disk
     * load clears it before storing, so loading another song evicts the previous config.
     */
    private LongSparseArray<MusicBeatConfig> beatConfigCache = new LongSparseArray<>();
    /**
     * Built once per instance from CommonService's WUP Retrofit, so that component must be
     * registered before this repository is constructed.
     */
    private MusicWupService wupService = ComponentRegistry.getComponent(CommonService.class).getRetrofit(ServerApiType.WUP).create(MusicWupService.class);

    /**
     * Casts whatever the registry holds for MusicDataRepository; this works because the factory
     * creates this class.
     */
    public static MusicDataRepositoryImpl getInstance() {
        return (MusicDataRepositoryImpl) ComponentRegistry.getComponent(MusicDataRepository.class);
    }

    @Override
    public Observable<MusicBeatConfig> getMusicBeatConfigFromDisk(long musicId, String beatFilePath) {
        MLog.debug("MusicDataRepository", "getMusicBeatConfigFromDisk musicId %s, path %s", musicId, beatFilePath);
        // Nothing runs until someone subscribes. The file is then read and parsed on an IO thread,
        // and the result is delivered on the Android main thread.
        return Observable.<MusicBeatConfig>create(emitter -> {
            loadBeatConfigFromFile(beatFilePath, musicId, emitter);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Emits one config and completes. If the path is null, empty or not an existing file, it emits
     * FileNotFoundException instead. Read or parse exceptions thrown here leave the create lambda
     * and reach subscribers as errors.
     */
    private void loadBeatConfigFromFile(String beatFilePath, long musicId, ObservableEmitter<MusicBeatConfig> emitter) throws Exception {
        if (!StringUtils.isNullOrEmpty(beatFilePath) && FileUtil.isFileExist(beatFilePath)) {
            long startReadFileTime = System.currentTimeMillis();
            String beatConfigJson = YYFileUtils.readJsonData(beatFilePath);
            MLog.debug("MusicDataRepository", "getMusicBeatConfigFromDisk read File cost %s, path %s", System.currentTimeMillis() - startReadFileTime, beatFilePath);

            long startParseTime = System.currentTimeMillis();
            // The file content must be a JSON object; its beatList and pcmList entries become the
            // two timelines.
            JsonObject jsonObject = new com.bi.basesdk.util.JsonParser().parse(beatConfigJson).getAsJsonObject();
            List<BeatInfo> beatList = JsonParser.parseList(jsonObject.get("beatList"), BeatInfo.class);
            List<PcmInfo> pcmList = JsonParser.parseList(jsonObject.get("pcmList"), PcmInfo.class);
            MusicBeatConfig musicBeatConfig = new MusicBeatConfig(beatList, pcmList);
            MLog.debug("MusicDataRepository", "getMusicBeatConfigFromDisk cost %s, path %s", System.currentTimeMillis() - startParseTime, beatFilePath);

            // Clear and put share one lock, so a concurrent cache read never sees the map empty
            // between them.
            synchronized (beatConfigCache) {
                beatConfigCache.clear();
                beatConfigCache.put(musicId, musicBeatConfig);
            }
            // The cache is filled before emitting, so a subscriber that calls
            // getMusicBeatConfigFromCache in onNext finds this config.
            emitter.onNext(musicBeatConfig);
            emitter.onComplete();
        } else {
            emitter.onError(new FileNotFoundException("File not found: " + beatFilePath));
        }
    }

    @Override
    public Observable<MusicBeatConfig> getMusicBeatConfig(long musicId, String beatFilePath) {
        // A cache hit skips the disk and the IO thread but still delivers on the main thread,
        // matching the disk path.
        MusicBeatConfig beatConfig = getMusicBeatConfigFromCache(musicId);
        if (beatConfig != null) {
            return Observable.just(beatConfig).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        return getMusicBeatConfigFromDisk(musicId, beatFilePath);
    }

    @Override
    public MusicBeatConfig getMusicBeatConfigFromCache(long musicId) {
        synchronized (beatConfigCache) {
            return beatConfigCache.get(musicId);
        }
    }

    /**
     * Warms the cache: the load itself stores the result, and the success callback only logs.
     * Errors are logged, not rethrown.
     */
    public void preloadBeatConfig(long musicId, String beatFilePath) {
        getMusicBeatConfig(musicId, beatFilePath).subscribe(musicBeatConfig -> {
            parseMusicBeatConfigToCache(musicId, beatFilePath, musicBeatConfig);
        }, MusicDataRepositoryImpl::onLoadError);
    }

    private static void parseMusicBeatConfigToCache(long musicId, String beatFilePath, MusicBeatConfig musicBeatConfig) throws Exception {
        MLog.info("MusicDataRepository", "parseMusicBeatConfigToCache musicId %s, path %s success", musicId, beatFilePath);
    }

    private static void onLoadError(Throwable error) throws Exception {
        MLog.error("MusicDataRepository", error);
    }

    @Override
    public Observable<List<MusicStoreNavInfo>> requestNavData() {
        // A null vMenu in the response yields an empty navigation list.
        return wupService.getMusicMenu(new MusicMenuReq()).map(musicMenuRsp -> toNavInfoList(musicMenuRsp));
    }

    private static List<MusicStoreNavInfo> toNavInfoList(MusicMenuRsp musicMenuRsp) throws Exception {
        return MusicDataConverter.toNavInfos(musicMenuRsp.vMenu);
    }

    @Override
    public Observable<MusicListData> requestTabMusicListData(int menuType, long nextCursor) {
        MusicListReq musicListReq = new MusicListReq();
        musicListReq.iType = menuType;
        musicListReq.lNextId = nextCursor;
        // The cursor is sent as lNextId. The result's nextCursor and isEnd come from the
        // response's lNextId.
        return wupService.getMusicList(musicListReq).map(musicListRsp -> toTabListData(musicListRsp));
    }

    private static MusicListData toTabListData(MusicListRsp musicListRsp) throws Exception {
        return MusicDataConverter.toTabListData(musicListRsp);
    }

    @Override
    public Observable<MusicListData> requestSearchMusicListData(String keyword, long nextCursor) {
        SearchMusicReq searchMusicReq = new SearchMusicReq();
        searchMusicReq.sKeyword = keyword;
        // Only the keyword is sent, and the converter marks the result as one final page.
        return wupService.searchMusic(searchMusicReq).map(searchMusicRsp -> toSearchListData(searchMusicRsp));
    }

    private static MusicListData toSearchListData(SearchMusicRsp searchMusicRsp) throws Exception {
        return MusicDataConverter.toSearchListData(searchMusicRsp);
    }

    public Observable<MusicListData> requestCollectMusicListData(long nextCursor, String version, int pageSize) {
        return Observable.empty();
    }

    public Observable<MusicInfoDataResult> requestMusicInfoData(long musicId) {
        return Observable.empty();
    }

    public Observable<CollectResult> requestFavMusicData(long musicId, int action) {
        return Observable.empty();
    }

    /**
     * Supplies the default value for the request field named tId. On each createDefaultValue call
     * it builds a fresh UserId from the login and common services.
     */
    public static class UserIdInterceptor extends DefaultFieldInterceptor {

        @Override
        public Object createDefaultValue() {
            return buildUserId();
        }

        public UserId buildUserId() {
            LoginService loginService = ComponentRegistry.getComponent(LoginService.class);
            CommonService commonService = ComponentRegistry.getComponent(CommonService.class);
            UserId tId = new UserId();
            // The app id is always set. The uid, guid, version and country are filled only when
            // both components are registered; otherwise they keep UserId's defaults.
            tId.iAppId = 12;
            if (loginService != null && commonService != null) {
                tId.lUid = loginService.getUid();
                tId.sGuid = commonService.getGuid();
                tId.sVersion = commonService.getUA();
                tId.sCountry = commonService.getCountry();
            }
            return tId;
        }

        @Override
        public String getFieldName() {
            return "tId";
        }
    }

    /**
     * Calls the commui service by function name, with UserIdInterceptor filling tId on each
     * request. The wupService field obtains its instance through Retrofit create.
     */
    @RequestInterceptorClass(UserIdInterceptor.class)
    @RetrofitService
    @ServiceName("commui")
    private interface MusicWupService {

        @FuncName("getMusicList")
        Observable<MusicListRsp> getMusicList(MusicListReq musicListReq);

        @FuncName("getMusicMenu")
        Observable<MusicMenuRsp> getMusicMenu(MusicMenuReq musicMenuReq);

        @FuncName("searchMusic")
        Observable<SearchMusicRsp> searchMusic(SearchMusicReq searchMusicReq);

    }
}
