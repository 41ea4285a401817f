/*
 * Loads music metadata from the music store service and beat configs from disk, and caches the
 * most recent beat config by music id. getMusicBeatConfig is the entry point. A cache hit is
 * returned at once; a miss reads and parses the JSON file on an io thread, stores the config in
 * the cache and delivers it on the main thread. prefetchBeatConfig runs that same path only to
 * fill the cache, and the two converters copy fields between the store's music model and the app's
 * MusicInfo.
 */
package com.bi.minivideo.main.camera.record.game.http;

import com.duowan.minivideo.main.camera.record.game.http.BeatInfo;
import com.duowan.minivideo.main.camera.record.game.http.PcmInfo;
import android.util.LongSparseArray;

import com.bi.basesdk.LazyValue;
import com.bi.musicstore.music.IMusicStoreService;
import com.duowan.minivideo.main.camera.record.game.http.MusicInfo;
import com.bi.musicstore.music.MusicInfoDataResult;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.google.gson.JsonObject;
import com.dralavo.arch.ComponentRegistry;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.FileNotFoundException;
import java.util.List;

public class MusicDataRepository {

    /**
     * Lazily created single instance shared by all callers through getInstance.
     */
    private static LazyValue<MusicDataRepository> instance = new LazyValue<MusicDataRepository>() {
        @Override
        protected MusicDataRepository createValue() {
            return new MusicDataRepository();
        }
    };

    /**
     * Keyed by music id. readBeatConfigFile clears it before each put, so it holds at most one
     * config, the last one read. Access locks on the map itself because writes come from an io
     * thread.
     */
    private LongSparseArray<MusicBeatConfig> musicBeatConfigs = new LongSparseArray<>();

    public static MusicDataRepository getInstance() {
        return instance.getValue();
    }

    /**
     * Runs the store request on an io thread and unwraps result.data.musicInfoView.getMusic() into
     * a MusicInfo; a null result, view or music falls through to null.
     */
    public Observable<MusicInfo> getMusicInfoById(long musicId) {

        IMusicStoreService service = ComponentRegistry.getComponent(IMusicStoreService.class);

        return service.requestMusicDataById(musicId).subscribeOn(Schedulers.io()).map(new Function<MusicInfoDataResult, MusicInfo>() {

            @Override
            public MusicInfo apply(MusicInfoDataResult result) throws Exception {

                if (result != null) {
                    if (result.data.musicInfoView != null) {
                        MusicStoreInfoData infoData = result.data.musicInfoView.getMusic();
                        if (infoData != null) {
                            return toMusicInfo(infoData);
                        }
                    }
                }

                return null;
            }
        });
    }

    public MusicStoreInfoData toStoreInfoData(MusicInfo music) {

        MusicStoreInfoData info = new MusicStoreInfoData();

        info.id = music.id;
        info.name = music.name;
        info.singer = music.singer;
        info.musicUrl = music.musicUrl;
        info.musicSize = music.musicSize;
        info.musicMd5 = music.musicMd5;
        info.imgUrl = music.imgUrl;
        info.beatConfigMd5 = music.beatConfigMd5;
        info.beatConfigUrl = music.beatConfigUrl;
        info.lyricUrl = music.lyricUrl;
        info.authorUid = music.authorUid;
        info.isCollected = music.isCollected;
        info.isUserMusic = music.isUserMusic;
        info.musicPath = music.musicPath;
        info.beatConfigPath = music.beatConfigPath;
        info.isLocalMusic = music.isLocalMusic;
        return info;

    }

    /**
     * The store id is narrowed to int, so ids outside the int range do not survive a round trip
     * through toStoreInfoData.
     */
    public MusicInfo toMusicInfo(MusicStoreInfoData info) {

        MusicInfo music = new MusicInfo();

        music.id = (int) info.id;
        music.name = info.name;
        music.singer = info.singer;
        music.musicUrl = info.musicUrl;
        music.musicSize = info.musicSize;
        music.musicMd5 = info.musicMd5;
        music.imgUrl = info.imgUrl;
        music.beatConfigMd5 = info.beatConfigMd5;
        music.lyricUrl = info.lyricUrl;
        music.beatConfigUrl = info.beatConfigUrl;
        music.authorUid = info.authorUid;
        music.isCollected = info.isCollected;
        music.isUserMusic = info.isUserMusic;
        music.musicPath = info.musicPath;
        music.beatConfigPath = info.beatConfigPath;
        music.isLocalMusic = info.isLocalMusic;
        return music;
    }

    /**
     * Nothing is read until subscription. Reading runs on an io thread, and results, including
     * errors, arrive on the main thread.
     */
    public Observable<MusicBeatConfig> loadBeatConfigFromDisk(final long musicId, final String beatConfigFilePath) {

        MLog.debug("MusicDataRepository", "getMusicBeatConfigFromDisk musicId %s, path %s", musicId, beatConfigFilePath);

        return Observable.create((ObservableOnSubscribe<MusicBeatConfig>) emitter -> {
            readBeatConfigFile(beatConfigFilePath, musicId, emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A null, empty or missing path emits FileNotFoundException. Otherwise the file must be a JSON
     * object with beatList and pcmList arrays. A parse failure or a missing key thrown here
     * reaches subscribers as an error through Observable.create.
     */
    private void readBeatConfigFile(String beatConfigFilePath, long musicId, ObservableEmitter<MusicBeatConfig> emitter) throws Exception {

        if (!StringUtils.isNullOrEmpty(beatConfigFilePath) && FileUtil.isFileExist(beatConfigFilePath)) {

            long time = System.currentTimeMillis();
            String beatConfigJson = YYFileUtils.readJsonData(beatConfigFilePath);
            MLog.debug("MusicDataRepository", "getMusicBeatConfigFromDisk read File cost %s, path %s", System.currentTimeMillis() - time, beatConfigFilePath);

            time = System.currentTimeMillis();
            final JsonObject obj = new com.google.gson.JsonParser().parse(beatConfigJson).getAsJsonObject();
            List<BeatInfo> beatInfos = JsonParser.parseJsonList(obj.get("beatList").toString(), BeatInfo.class);
            List<PcmInfo> pcmInfos = JsonParser.parseJsonList(obj.get("pcmList").toString(), PcmInfo.class);

            MusicBeatConfig musicBeatConfig = new MusicBeatConfig(beatInfos, pcmInfos);

            MLog.debug("MusicDataRepository", "getMusicBeatConfigFromDisk cost %s, path %s", System.currentTimeMillis() - time, beatConfigFilePath);

            // Clearing first drops the previous track's config, so switching tracks replaces the
            // cache entry rather than adding to it.
            synchronized (musicBeatConfigs) {
                musicBeatConfigs.clear();
                musicBeatConfigs.put(musicId, musicBeatConfig);
            }

            emitter.onNext(musicBeatConfig);
            emitter.onComplete();

        } else {
            emitter.onError(new FileNotFoundException("File not found: " + beatConfigFilePath));
        }
    }

    /**
     * The cache is checked by id only, so on a hit beatConfigPath is ignored, and the hit is still
     * delivered through the main-thread scheduler rather than synchronously. On a miss the path is
     * read, which also replaces the cached entry.
     */
    public Observable<MusicBeatConfig> getMusicBeatConfig(long id, String beatConfigPath) {

        MusicBeatConfig beatConfig = getCachedBeatConfig(id);

        if (beatConfig != null) {
            return Observable.just(beatConfig).observeOn(AndroidSchedulers.mainThread());
        } else {
            return loadBeatConfigFromDisk(id, beatConfigPath);
        }
    }

    public MusicBeatConfig getCachedBeatConfig(long musicId) {
        synchronized (musicBeatConfigs) {
            return musicBeatConfigs.get(musicId);
        }
    }

    /**
     * Fire-and-forget: the subscription is not kept, and the config lands in the cache as a side
     * effect of the disk read. Success or failure is only logged.
     */
    public void prefetchBeatConfig(long id, String path) {

        getMusicBeatConfig(id, path).subscribe(
                musicBeatConfig -> {onBeatConfigLoaded(id, path, musicBeatConfig);},
                throwable -> {logError(throwable);}
        );
    }

    private static void logError(Throwable throwable) throws Exception {
        MLog.error("MusicDataRepository", throwable);
    }

    private static void onBeatConfigLoaded(long musicId, String path, MusicBeatConfig musicBeatConfig) throws Exception {
        MLog.info("MusicDataRepository", "parseMusicBeatConfigToCache musicId %s, path %s success", musicId, path);
    }
}
