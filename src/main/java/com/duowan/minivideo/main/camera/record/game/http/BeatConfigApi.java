/*
 * Holds one process-wide cache of beat configs keyed by music id. getMusicBeatConfig serves a
 * cached config at once, or else parses the track's JSON beat file off the main thread and caches
 * the result. getBeatConfig only reads that cache. The class also fetches pages of the edit
 * screen's music through a Retrofit interface, and copies fields between MusicInfo and
 * MusicStoreInfoData in both directions.
 */
package com.duowan.minivideo.main.camera.record.game.http;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.duowan.minivideo.config.HostUrls;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The beat configs of music tracks (beat points and PCM strength, a JSON file with "beatList" and
 * "pcmList"): loaded from a track's beat file and kept by music id. Also the edit screen's music
 * lists, from the music library's host.
 */
public class BeatConfigApi {
    /**
     * Made eagerly, so every caller shares one cache.
     */
    private static final BeatConfigApi INSTANCE = new BeatConfigApi();
    /**
     * A concurrent map, because load puts on an io thread while getBeatConfig can read from any
     * thread.
     */
    private final Map<Long, MusicBeatConfig> configs = new ConcurrentHashMap<>();

    public static BeatConfigApi getInstance() {
        return INSTANCE;
    }

    interface EditMusicApi {
        /**
         * Retrofit leaves out a null tabId from the query, which asks for the first tab.
         */
        @GET("/musicLib/listTabMusic")
        Observable<EditMusicDataResult> getEditMusicData(@Query("page") int page, @Query("pageSize") int size, @Query("tabId") Integer tabId);
    }

    /** A page (1 first) of the edit screen's music of a tab (null: the first tab), with the tabs. */
    public Observable<EditMusicDataResult> getEditMusicData(int page, int pageSize, Integer tabId) {
        // Builds a new Retrofit client and Gson on every call, against the WUP host.
        return new Retrofit.Builder().baseUrl(HostUrls.WUP)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(EditMusicApi.class).getEditMusicData(page, pageSize, tabId);
    }

    /**
     * Copies the listed fields one by one; anything else on MusicInfo is not carried over.
     */
    public MusicStoreInfoData toMusicStoreInfoData(MusicInfo music) {
        MusicStoreInfoData info = new MusicStoreInfoData();
        info.id = music.id;
        info.name = music.name;
        info.singer = music.singer;
        info.musicUrl = music.musicUrl;
        info.musicSize = music.musicSize;
        info.musicMd5 = music.musicMd5;
        info.imgUrl = music.imgUrl;
        info.beatConfigUrl = music.beatConfigUrl;
        info.beatConfigMd5 = music.beatConfigMd5;
        info.authorUid = music.authorUid;
        info.isCollected = music.isCollected;
        info.isUserMusic = music.isUserMusic;
        info.isLocalMusic = music.isLocalMusic;
        info.musicPath = music.musicPath;
        info.beatConfigPath = music.beatConfigPath;
        return info;
    }

    public MusicInfo toMusicInfo(MusicStoreInfoData info) {
        MusicInfo music = new MusicInfo();
        // The store's long id is narrowed to int here.
        music.id = (int) info.id;
        music.name = info.name;
        music.singer = info.singer;
        music.musicUrl = info.musicUrl;
        music.musicSize = info.musicSize;
        music.musicMd5 = info.musicMd5;
        music.imgUrl = info.imgUrl;
        music.beatConfigUrl = info.beatConfigUrl;
        music.beatConfigMd5 = info.beatConfigMd5;
        music.authorUid = info.authorUid;
        music.isCollected = info.isCollected;
        music.isUserMusic = info.isUserMusic;
        music.isLocalMusic = info.isLocalMusic;
        music.musicPath = info.musicPath;
        music.beatConfigPath = info.beatConfigPath;
        return music;
    }

    /** The config already loaded for the track, or null. */
    public MusicBeatConfig getBeatConfig(long musicId) {
        // Returns null until getMusicBeatConfig has loaded this id at least once.
        return configs.get(musicId);
    }

    /** The track's config: the one loaded before, else read from its beat file (on the main thread). */
    public Observable<MusicBeatConfig> getMusicBeatConfig(long musicId, String beatFilePath) {
        MusicBeatConfig loaded = configs.get(musicId);
        if (loaded != null) {
            // A cached config is emitted at once, on the subscriber's thread, with no switch to
            // io.
            return Observable.just(loaded);
        }
        // Reading starts only on subscribe. Two subscriptions made before either finishes each
        // read the file, and the last put wins.
        return Observable.fromCallable(() -> load(musicId, beatFilePath))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private MusicBeatConfig load(long musicId, String beatFilePath) throws Exception {
        // A null path, or one that is not a regular file, reaches the subscriber as onError with
        // FileNotFoundException.
        if (beatFilePath == null || !new File(beatFilePath).isFile()) {
            throw new FileNotFoundException("no beat file: " + beatFilePath);
        }
        Gson gson = new Gson();
        JsonObject json = gson.fromJson(new String(Files.readAllBytes(new File(beatFilePath).toPath()), StandardCharsets.UTF_8), JsonObject.class);
        // Gson returns null for an absent "beatList" or "pcmList" key, so the config can hold null
        // lists.
        List<BeatInfo> beats = gson.fromJson(json.get("beatList"), new TypeToken<List<BeatInfo>>() { }.getType());
        List<PcmInfo> pcms = gson.fromJson(json.get("pcmList"), new TypeToken<List<PcmInfo>>() { }.getType());
        MusicBeatConfig config = new MusicBeatConfig(beats, pcms);
        // Cached only after both lists parse; a parse error reaches onError and nothing is stored.
        configs.put(musicId, config);
        return config;
    }
}
